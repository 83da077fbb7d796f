/*
 * Builds absolute paths for cached and locally stored files from a platform root folder, a
 * customer name and per-map or per-URL parts. Callers set the customer with setCustomerName and
 * may choose the implementing class with setInstance before calling getInstance. getInstance
 * builds a new factory through that class's String constructor whenever none exists or the stored
 * customer differs. Paths nest as cache root, then movin, then customer, then map id, then the
 * formatted file part. Image paths skip the customer level and name the file by an MD5 hex of the
 * URL.
 */
package com.dalrovex.utils;

import android.content.Context;
import android.util.Log;

import com.dalrovex.android.utils.AndroidFileNameFactory;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

public abstract class FileNameFactory {

    protected static FileNameFactory instance;

    private static Logger logger = LoggerFactory.getLogger(FileNameFactory.class);

    public static Context context = null;

    /**
     * getInstance calls this class's (String) constructor by reflection, so any class set here
     * needs a public one; it defaults to the Android subclass.
     */
    private static Class factoryClass = AndroidFileNameFactory.class;

    /**
     * Customer requested through setCustomerName; getInstance compares it case-insensitively with
     * the live instance's customerName to decide whether to rebuild.
     */
    protected static String wantedCustomerName;
    protected String customerName;

    public FileNameFactory(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Hashes the UTF-8 bytes of message with MD5 and returns lowercase hex; if hashing throws it
     * logs and returns null.
     */
    private static String md5Hex (String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return hex (md.digest(message.getBytes("UTF-8")));
        } catch (Exception e) {
            logger.error("Exception while determining the hash code of url {}: {}", message, e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
        }
        return null;
    }

    private static String hex (byte[] array) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            // OR-ing with 0x100 forces a three-digit hex string, so substring(1,3) keeps a
            // zero-padded byte: 0x0A gives "10a", which yields "0a".
            sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
        }
        return sb.toString();
    }

    public static FileNameFactory getInstance() {
        if (wantedCustomerName == null) {
            throw new RuntimeException("<no customer given>");
        }
        // Case is ignored, so "abc" and "ABC" share one instance; any other change of customer
        // replaces the instance, while references fetched earlier keep the old customer.
        if (instance == null || !wantedCustomerName.equalsIgnoreCase(instance.customerName)) {
            try {
                // Any reflection failure, such as a missing String constructor or an abstract
                // class, is rethrown wrapped in a RuntimeException.
                instance = (FileNameFactory) factoryClass.getDeclaredConstructor(String.class).newInstance(wantedCustomerName);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return instance;
    }

    public static void setCustomerName(String customerName) {
        FileNameFactory.wantedCustomerName = customerName;
    }

    public static void setInstance(Class clazz) {
        factoryClass = clazz;
    }

    private String resolveMapPath(MovinMap map, String format, Object... objects) {
        if (map == null) {
            throw new RuntimeException("<no map given>");
        }
        // Map id m1 with beacondata.json gives <cache>/movin/<customer>/m1/beacondata.json.
        File mapsPath = new File(resolveCustomerPath(map.getId()), String.format(Locale.ENGLISH, format, objects));
        return mapsPath.getAbsolutePath();
    }

    private String resolveCachePath(String format, Object... objects) {
        // Formats with the English locale, so numbers inside path parts do not follow the device
        // locale.
        File cacheRoot = new File(getCacheFolderPath(), String.format(Locale.ENGLISH, format, objects));
        return cacheRoot.getAbsolutePath();
    }

    private String resolveCustomerPath(String format, Object... objects) {
        if (customerName == null) {
            throw new RuntimeException("<no customer given>");
        }
        // The customer folder sits directly under the movin cache root.
        File customerRoot = new File(resolveCachePath(customerName), String.format(Locale.ENGLISH, format, objects));
        return customerRoot.getAbsolutePath();
    }

    public String getAnalyticsIDFilePath() {
        if (customerName == null) {
            throw new RuntimeException("<no customer given>");
        }
        // Unlike the other customer paths, this one lives under the local root rather than the
        // cache root: <local>/movin/<customer>/movin_analytics_id.txt.
        return new File(
            new File(getLocalFolderPath(), String.format(Locale.ENGLISH, customerName)).getAbsolutePath(),
            String.format(Locale.ENGLISH, "movin_analytics_id.txt")
        ).getAbsolutePath();
    }

    public String getBeaconDataFilePath(MovinMap map) {
        return resolveMapPath(map, "beacondata.json");
    }

    public String getCacheFolderPath() {
        // Appends a fixed movin subfolder to the platform cache root; every cache-based path in
        // this class derives from it.
        File cacheFolder = new File(getCacheFolderPathNative(), "movin");
        return cacheFolder.getAbsolutePath();
    }

    public abstract String getCacheFolderPathNative();

    public String getImageFilePath(String url) {
        // Image files are keyed by the MD5 hex of their URL and shared across customers, e.g.
        // <cache>/movin/images/<32 hex chars>; if hashing fails, %s renders the null as the text
        // null.
        return resolveCachePath("images/%s", md5Hex(url));
    }

    public String getLocalFolderPath() {
        File cacheFolder = new File(getLocalFolderPathNative(), "movin");
        return cacheFolder.getAbsolutePath();
    }

    public abstract String getLocalFolderPathNative();

    public String getMapDataFilePath(MovinMap map) {
        return resolveMapPath(map, "mapdata.json");
    }

    public String getMapTilesFilePath(MovinMap map, String styleName, String levelName, double level) {
        // Level goes through String.valueOf, so level 2 becomes 2.0.zip and 2.7 stays 2.7.zip.
        return resolveMapPath(map, "%s/%s/%s.zip", styleName, levelName, String.valueOf(level));
    }

    public String getMapTilesFolderPath(MovinMap map, String styleName, String levelName) {
        return resolveMapPath(map, "%s/%s", styleName, levelName);
    }

    public String getMapsFilePath() {
        return resolveCustomerPath("maps.json");
    }

    public String getNavigationNodesFilePath(MovinMap map) {
        return resolveMapPath(map, "navigationnodes.json");
    }

    public String getPositioningDatabaseFolderPath(MovinMap map) {
        // File normalization drops the trailing slash, so the returned folder path has no trailing
        // separator.
        return resolveMapPath(map, "movin_positioning_database/");
    }

    public String getPositioningDatabaseManifestFilePath(MovinMap map) {
        // The manifest sits inside the positioning database folder, not next to it.
        return new File(getPositioningDatabaseFolderPath(map), "manifest.json").getAbsolutePath();
    }

    public String getPositioningDatabaseVersionFilePath(MovinMap map) {
        return resolveMapPath(map, "positioning_database_version.json");
    }

    public String getServicesFilePath() {
        return resolveCustomerPath("services.json");
    }

    public String getStylesFilePath() {
        return resolveCustomerPath("styles.json");
    }

    public String getTileManifestFilePath(MovinMap map) {
        return resolveMapPath(map, "tilesmanifest.json");
    }

    public String getTileManifestVersionFilePath(MovinMap map, String styleName, String levelName) {
        return resolveMapPath(map, "%s/%s/tilemanifestversion.txt", styleName, levelName);
    }

    public String getTranslationsPath(String url) {
        // Translations are stored per customer and keyed by the MD5 hex of their URL.
        return resolveCustomerPath("translations/%s", md5Hex(url));
    }
}

/*
 * Keeps a map's offline positioning database on disk up to date and answers grid and surface
 * queries on it. initialize fetches the server version and compares it with the stored version
 * file. If they match and the stored manifest loads, it reports success; otherwise it downloads
 * the archive, unpacks it into the folder, writes the version and then loads. Every failure ends
 * in finishWithStored, so whatever is already on disk is still used. load fills the grid geometry,
 * the floor list, the surface table keyed by beacon, type and floor, and the beacon set.
 * readSurface decodes single images on demand.
 */
package com.dalrovex.positioning.realtime.offline.database;

import android.util.Log;

import com.dalrovex.android.positioning.realtime.offline.surface.AndroidBitmapReader;
import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoUtility;
import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.Utils;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The offline positioning database of a map: a grid of width x height points of resolution meters,
 * its top-left point at origin, x running east and y south, turned clockwise by rotation degrees.
 * Per beacon, type and floor it holds one surface image on that grid.
 *
 * The server sends a version and a zip archive holding manifest.json and the images. manifest.json:
 * {"width", "height", "resolution", "rotation", "origin": [lng, lat], "floors": [..],
 * "surfaces": [{"beacon": {"uuid", "major", "minor"}, "type": "Density"|"Rssi", "floor", "file"}]}.
 * The archive is downloaded again only when the version changes; without a connection the stored
 * one is used.
 */
public class PositioningDatabase {

    private static final Logger logger = LoggerFactory.getLogger(PositioningDatabase.class);

    private final MovinMap map;
    /**
     * Always the Android implementation, whatever platform code calls this class.
     */
    private final BitmapReader reader = new AndroidBitmapReader();
    /**
     * Created at the first readSurface at the full grid size and then handed to every decode, so
     * surfaces share one bitmap.
     */
    private Object reusableBitmap;

    private int width;
    private int height;
    private double resolution;
    private double rotation;
    private GeoLatLng origin;
    private final List<Double> floors = new ArrayList<>();
    /**
     * Keys come from key(); a duplicate key in the manifest replaces the earlier entry.
     */
    private final Map<String, SurfaceMetaData> surfaces = new HashMap<>();
    private final Set<BeaconIdentifier> beacons = new HashSet<>();

    public PositioningDatabase(MovinMap map) {
        this.map = map;
    }

    /**
     * Joins the beacon's string form, the enum name and the floor, for example
     * "<beacon>/Density/1.0"; getSurface must pass the same floor value to hit the entry.
     */
    private static String key(BeaconIdentifier beacon, SurfaceType type, double floor) {
        return beacon + "/" + type + "/" + floor;
    }

    private File getFolder() {
        return new File(FileNameFactory.getInstance().getPositioningDatabaseFolderPath(map));
    }

    private File getVersionFile() {
        return new File(FileNameFactory.getInstance().getPositioningDatabaseVersionFilePath(map));
    }

    /**
     * Reports success when a database could be loaded, downloaded or stored, else the error.
     */
    public void initialize(final SuccessListener listener) {
        new APIRequest(MovinSDK.MOVIN_CACHEABLE_DATA_POSITIONING, new APIRequestDelegate() {
            @Override
            public boolean receivedResponse(Object response, boolean fromCache, APIRequest request, Object userInfo) {
                // String.valueOf turns a null response into "null", which simply fails to match
                // any stored version.
                String version = String.valueOf(response);
                String stored = null;
                try {
                    // With no version file, stored stays null, so a download always follows.
                    stored = getVersionFile().exists() ? Utils.getStringFromFile(getVersionFile()) : null;
                } catch (Exception e) {
                    logger.warn("Cannot read positioning database version: {}", e.getLocalizedMessage());
                }
                // A matching version whose manifest no longer loads is downloaded again instead of
                // reporting failure.
                if (version.equals(stored) && load()) {
                    listener.onResult(true, null);
                } else {
                    download(version, listener);
                }
                return true;
            }

            @Override
            public void receivedException(APIRequestException exception, APIRequest request, Object userInfo) {
                // When the version request fails, for example offline, the stored database is used
                // if it loads.
                finishWithStored(listener, exception);
            }
        }).request(UrlFactory.getPositioningDatabaseVersionUrl(map), null, null);
    }

    private void finishWithStored(SuccessListener listener, Exception error) {
        if (load()) {
            listener.onResult(true, null);
        } else {
            listener.onResult(false, error);
        }
    }

    private void download(final String version, final SuccessListener listener) {
        new APIRequest(MovinSDK.MOVIN_CACHEABLE_DATA_POSITIONING, new APIRequestDelegate() {
            @Override
            public boolean receivedResponse(Object response, boolean fromCache, APIRequest request, Object userInfo) {
                try {
                    // The archive is unpacked over the existing folder; files from an earlier
                    // version that the new archive lacks are left in place.
                    unzip((InputStream) response, getFolder());
                    // The version is written only after unpacking succeeds, so a failed extraction
                    // keeps the old version and the next initialize downloads again.
                    OutputStream os = new FileOutputStream(getVersionFile());
                    try {
                        os.write(version.getBytes());
                    } finally {
                        os.close();
                    }
                } catch (Exception e) {
                    logger.error("Cannot store positioning database: {}", e.getLocalizedMessage());
                    logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                    // Even after a storage failure, an earlier database on disk may still load and
                    // report success.
                    finishWithStored(listener, e);
                    return false;
                }
                // This error is reported only if the freshly stored manifest cannot be loaded.
                finishWithStored(listener, new Exception("Invalid positioning database"));
                return true;
            }

            @Override
            public void receivedException(APIRequestException exception, APIRequest request, Object userInfo) {
                finishWithStored(listener, exception);
            }
        }, APIRequest.ResponseType.RAW_DATA).request(UrlFactory.getPositioningDatabaseUrl(map), null, null);
    }

    private static void unzip(InputStream is, File folder) throws Exception {
        ZipInputStream zip = new ZipInputStream(is);
        folder.mkdirs();
        byte[] buffer = new byte[8192];
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            File out = new File(folder, entry.getName());
            // Comparing canonical paths rejects entries such as "../x" that resolve outside the
            // folder; the whole unzip then aborts, and files already written stay on disk.
            String outPath = out.getCanonicalPath(), folderPath = folder.getCanonicalPath();
            if (!outPath.equals(folderPath) && !outPath.startsWith(folderPath + File.separator)) {
                throw new Exception("Invalid zip entry: " + entry.getName());
            }
            if (entry.isDirectory()) {
                out.mkdirs();
                continue;
            }
            // Creates parent folders for entries whose directory entries are absent or come later
            // in the archive.
            out.getParentFile().mkdirs();
            OutputStream os = new FileOutputStream(out);
            try {
                // read returns -1 at the end of the current entry, which ends the copy.
                for (int n; (n = zip.read(buffer)) > 0; ) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        }
    }

    /**
     * Shares the lock with readSurface, so a decode never sees the grid fields while they are
     * being reloaded.
     */
    private synchronized boolean load() {
        try {
            File folder = getFolder();
            JSONObject manifest = new JSONObject(Utils.getStringFromFile(
                    FileNameFactory.getInstance().getPositioningDatabaseManifestFilePath(map)));
            // getInt, getDouble and getJSONArray throw on missing keys, which is caught below and
            // gives false; only rotation is optional, defaulting to 0.
            width = manifest.getInt("width");
            height = manifest.getInt("height");
            resolution = manifest.getDouble("resolution");
            rotation = manifest.optDouble("rotation", 0);
            // fromJson returns null for a bad origin, and the final check turns that into a failed
            // load.
            origin = GeoLatLng.fromJson(manifest.getJSONArray("origin"));
            // Tables are cleared before they are refilled, so an exception partway through leaves
            // them partly filled while load returns false.
            floors.clear();
            JSONArray floorsJson = manifest.getJSONArray("floors");
            for (int i = 0; i < floorsJson.length(); i++) {
                floors.add(floorsJson.getDouble(i));
            }
            surfaces.clear();
            beacons.clear();
            JSONArray surfacesJson = manifest.getJSONArray("surfaces");
            for (int i = 0; i < surfacesJson.length(); i++) {
                JSONObject s = surfacesJson.getJSONObject(i);
                BeaconIdentifier beacon = BeaconIdentifier.fromJson(s.get("beacon"));
                // valueOf accepts only exact enum names such as "Density" or "Rssi"; any other
                // value throws and fails the whole load.
                SurfaceType type = SurfaceType.valueOf(s.getString("type"));
                double floor = s.getDouble("floor");
                surfaces.put(key(beacon, type, floor), new SurfaceMetaData(this, type, floor, new File(folder, s.getString("file"))));
                beacons.add(beacon);
            }
            return origin != null;
        } catch (Exception e) {
            logger.warn("No usable positioning database: {}", e.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Returns null when the file cannot be opened or decoded; the stream is closed in every case.
     */
    synchronized ImageSurface readSurface(File file, double floor) {
        InputStream is = null;
        try {
            if (reusableBitmap == null) {
                // Sized to the full grid because every surface image lies on that grid.
                reusableBitmap = reader.getReusableBitmap(width, height);
            }
            is = new FileInputStream(file);
            return reader.createSurface(is, origin.lat, origin.lng, resolution, width, height, rotation, floor, reusableBitmap);
        } catch (Exception e) {
            logger.error("Cannot read surface {}: {}", file.getName(), e.getLocalizedMessage());
            return null;
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The coordinate of grid position x, y.
     */
    public GeoLatLng getCoordinate(double x, double y) {
        // Example with rotation 0 and resolution 0.5: grid (4, 2) gives 2 m east and -1 m north,
        // so 1 m south of origin. At rotation 90 the x axis points south and the y axis west, so
        // the turn is clockwise.
        double rad = Math.toRadians(rotation);
        double ex = x * resolution, ey = y * resolution;
        double east = ex * Math.cos(rad) - ey * Math.sin(rad);
        double north = -ex * Math.sin(rad) - ey * Math.cos(rad);
        return GeoUtility.calculateOffset(origin, north, east);
    }

    public List<Double> getFloors() {
        // The live list, which load clears and refills.
        return floors;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SurfaceMetaData getSurface(BeaconIdentifier beacon, SurfaceType type, double floor) {
        // null when the manifest listed no surface for this beacon, type and floor.
        return surfaces.get(key(beacon, type, floor));
    }

    public boolean isBeaconKnown(BeaconIdentifier beacon) {
        // True for any beacon named by at least one surface in the last loaded manifest.
        return beacons.contains(beacon);
    }
}

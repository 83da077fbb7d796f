/*
 * Serves PNG map tiles for one layer and style pair, either from per-floor zip archives kept on
 * disk or, when caching is disabled or a floor has no index yet, by fetching single tiles over the
 * network. Instances are shared through a static registry, and each one checks a version file on
 * construction and then refreshes: it indexes every floor archive that is present and downloads
 * the rest. An index records a floor's entry names in zipEntryNames, and getTile uses it to answer
 * from the archive or report a missing tile. Single-tile requests wait in pendingRequests and are
 * answered either by their network callback or by the arrival of their floor's archive, whichever
 * drains them first. Results always go back through GetDataListener, and (null, null) means the
 * tile does not exist.
 */
package com.dalrovex.maps;

import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.FileNameFactory;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Acts as the delegate for both of its own APIRequests and tells their callbacks apart by
 * comparing request identity, not by URL.
 */
public class MovinTileCache implements APIRequestDelegate {


    /**
     * Holds one cache per key built in getTileCache and guarded by the class lock; only
     * resetTileCaches removes entries.
     */
    private static HashMap<String, MovinTileCache> tileCaches = new HashMap<String, MovinTileCache>();
    /**
     * Downloads whole floor archives under the standard protocol with syncing turned off; its tag
     * is the floor number, boxed as a Double.
     */
    private APIRequest zipRequest;
    /**
     * Fetches single tiles without caching; its tag is the GetDataListener that must receive the
     * bytes.
     */
    private APIRequest tileRequest;
    private MovinMapStyle style;
    private MovinMapLayer layer;
    private static final Logger logger = LoggerFactory.getLogger(MovinTileCache.class);
    /**
     * Maps a floor to the names of all entries in its archive. A key being present means that
     * floor's archive was opened successfully, and getTile relies on this to choose between the
     * archive and the network.
     */
    private Map<Double, Set<String>> zipEntryNames = new HashMap<Double, Set<String>>();

    /**
     * Guarded by synchronizing on the list itself. It can hold several entries for the same tile,
     * and they are all answered together.
     */
    private final List<PendingTileRequest> pendingRequests = new ArrayList<PendingTileRequest>();

    /**
     * Both requests must exist before checkCacheVersion runs, because the refresh it triggers
     * calls zipRequest.request right away.
     */
    private MovinTileCache(MovinMapStyle style, MovinMapLayer layer) {
        this.style = style;
        this.layer = layer;
        this.zipRequest = new APIRequest(MovinCacheProtocol.standard().withAllowSyncing(false), this);
        this.zipRequest.setResponseType(APIRequest.ResponseType.RAW_DATA);
        this.tileRequest = new APIRequest(MovinCacheProtocol.doNotCache(), this);
        this.tileRequest.setResponseType(APIRequest.ResponseType.RAW_DATA);
        this.checkCacheVersion();
    }

    /**
     * This one path serves as the download target passed to zipRequest and as the file opened
     * whenever an archive is read.
     */
    private String getZipFilePath(double floorNumber) {
        return FileNameFactory.getInstance().getMapTilesFilePath(this.getMap(), this.layer.getName(),
                this.style.getName(), floorNumber);
    }

    /**
     * For example, layer Default, style Default, floor 2, zoom 17, column 5 and row 9 give
     * "Default/Default/2/17/5/9.png". Locale.ENGLISH keeps the digits ASCII so that names match
     * the archive entries.
     */
    private static String getTileEntryName(String layerName, String styleName, int floorNumber, int zoomLevel,
            int column, int row) {
        return String.format(Locale.ENGLISH, "%s/%s/%d/%d/%d/%d.png", layerName, styleName, floorNumber, zoomLevel,
                column, row);
    }

    /**
     * Builds the complete set before storing it, so it replaces any earlier index for the floor in
     * a single put.
     */
    private void indexZipEntries(double floorNumber, ZipFile zipFile) {
        Set<String> entryNames = new HashSet<String>();
        Enumeration<? extends ZipEntry> nonTextureEntries = zipFile.entries();
        while (nonTextureEntries.hasMoreElements()) {
            entryNames.add(nonTextureEntries.nextElement().getName());
        }
        this.zipEntryNames.put(floorNumber, entryNames);
    }

    /**
     * Deduplicates network traffic: only the first request for a given tile goes out, and later
     * identical requests just join the queue and share its result.
     */
    private void requestTile(final int column, final int row, final int zoomLevel, final double floorNumber,
            GetDataListener<byte[]> listener) {
        PendingTileRequest pendingRequest = new PendingTileRequest(column, row, zoomLevel, floorNumber, listener);

        synchronized (pendingRequests) {

            boolean shouldScheduleTileRequest = true;

            // Matches on all four coordinates, with the floor compared as an exact double.
            for (PendingTileRequest request : pendingRequests) {
                if (request.x == column
                        && request.y == row
                        && request.zoom == zoomLevel
                        && request.floor == floorNumber) {
                    logger.debug("Skipping single tile request since it is already running. X, Y, Zoom, Floor: {}, {}, {}, {}", column, row, zoomLevel, floorNumber);
                    shouldScheduleTileRequest = false;
                    break;
                }
            }

            // Queued even when it is a duplicate, so its listener is still called when the shared
            // result arrives.
            pendingRequests.add(pendingRequest);
            if (!shouldScheduleTileRequest) return; // Don't schedule for real, we just wait for the data.
        }
        // Sent outside the lock. The anonymous listener travels with the request, and
        // receivedResponse or receivedException calls it with the result.
        this.tileRequest.request(UrlFactory.getTileUrl(this.layer.getName(), this.style.getName(), column, row, zoomLevel, floorNumber), null,
                new GetDataListener<byte[]>() {
                    @Override
                    public void onGetData(byte[] pairValue, Exception ex) {
                        // Matches are collected and removed only after the loop, because removing
                        // inside the for-each would throw ConcurrentModificationException.
                        // Listeners are called while the lock is held.
                        List<PendingTileRequest> requests = new ArrayList<PendingTileRequest>();
                        synchronized (pendingRequests) {
                            for (PendingTileRequest request : pendingRequests) {
                                if (request.x == column
                                        && request.y == row
                                        && request.zoom == zoomLevel
                                        && request.floor == floorNumber) {
                                    requests.add(request);
                                    request.listener.onGetData(pairValue, ex);
                                }
                            }
                            // If the floor's archive arrived first, processPendingRequests has
                            // already answered and removed these requests, so nothing matches
                            // here.
                            pendingRequests.removeAll(requests);
                        }
                    }
                });
    }

    /**
     * Both bounds are inclusive: with min 3 and max 7, the values 3 and 7 pass and 8 fails.
     */
    private static boolean isInRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * Deletes the children first because File.delete only removes empty directories. The boolean
     * results are ignored.
     */
    private void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        }

        fileOrDirectory.delete();
    }

    private String getZipUrl(double floorNumber) {
        return UrlFactory.getTilePackageUrl(this.getMap(), this.layer.getName(), this.style.getName(), floorNumber);
    }

    private void refreshCache() {
        // When protocol 4 forbids caching, no archive is indexed, so getTile goes to the network
        // for every tile.
        if (!MovinSDK.getCacheProtocol(4).allowCaching()) return;

        // Walks the floors in whole steps from lowest to highest, for example -1, 0, 1, 2.
        for (double f = this.getMap().getLowestFloorNumber(); f <= this.getMap().getHighestFloorNumber(); f++) {
            File zipFile = new File(this.getZipFilePath(f));
            if (zipFile.exists()) {
                // Index zip entries for floor
                logger.debug("Zip for floor {} has already been downloaded. Indexing...", f);
                ZipFile z = null;
                try {
                    // Opening the archive doubles as a validity check. Indexing also serves any
                    // requests already queued for this floor.
                    z = new ZipFile(zipFile);
                    this.indexZipEntries(f, z);
                    this.processPendingRequests(f, z);
                } catch (Exception e) {
                    logger.warn("Failed to index tile archive. {}. Deleting and re-downloading it.", e.getLocalizedMessage());
                    logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                    // Closes the archive before deleting its file and sets it to null so the
                    // finally block does not close it a second time.
                    if (z != null) {
                        try {
                            z.close();
                            z = null;
                        } catch (Exception ex) {
                            logger.error("Error closing the zip file: {}", ex.getLocalizedMessage());
                            logger.debug("Stacktrace: {}", Log.getStackTraceString(ex));
                        }
                    }
                    // Unable to index the archive. Seems to be corrupted. Delete it and re-download it.
                    if (!zipFile.delete()) {
                        logger.error("Delete zip file failed!");
                    }
                    logger.debug("Started downloading zip for floor {}.", f);
                    // The download is asynchronous, and receivedResponse indexes the floor once it
                    // completes.
                    this.zipRequest.request(this.getZipUrl(f), this.getZipFilePath(f), f);
                } finally {
                    if (z != null) {
                        try {
                            z.close();
                        } catch (Exception ex) {
                            logger.error("Error closing the zip file: {}", ex.getLocalizedMessage());
                            logger.debug("Stacktrace: {}", Log.getStackTraceString(ex));
                        }
                    }
                }
            } else {
                logger.debug("Started downloading zip for floor {}...", f);
                this.zipRequest.request(this.getZipUrl(f), this.getZipFilePath(f), f);
            }
        }
        try {
            // Written after every floor's download has been started, not after the downloads
            // finish. For example, version 12 is written as "12".
            String fileContents = "" + this.style.getTileManifest().getVersion();
            File cacheVersionFile = new File(FileNameFactory.getInstance().getTileManifestVersionFilePath(this.getMap(), this.layer.getName(), this.style.getName()));
            // Creates the parent folders first, which covers the case where checkCacheVersion has
            // just deleted the tile folder.
            cacheVersionFile.getParentFile().mkdirs();

            if (cacheVersionFile.exists()) {
                cacheVersionFile.delete();
            }

            cacheVersionFile.createNewFile();

            OutputStream out = new FileOutputStream(cacheVersionFile);
            try {
                // Passing the string length as the byte count is correct because a decimal integer
                // encodes to one byte per character.
                out.write(fileContents.getBytes(), 0, fileContents.length());
                out.flush();
            } finally {
                out.close();
            }
        } catch (Exception e) {
            logger.error("Error while (re-)creating the tile version file. {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
        }
    }

    /**
     * Gives every pending request for this floor an answer from the open archive: bytes, then
     * (null, null) when the entry is absent, or (null, e) when reading fails. Each of them is
     * removed from the queue whatever the outcome.
     */
    private void processPendingRequests(double floorNumber, ZipFile zipFile) {
        // Reads the queue size outside the lock, and uses it only for logging.
        logger.debug("Handling queue for floor {}. Queue contains {} requests.", floorNumber, pendingRequests.size());
        List<PendingTileRequest> requests = new ArrayList<PendingTileRequest>();
        synchronized (pendingRequests) {
            for (PendingTileRequest r : pendingRequests) {
                if (r.floor == floorNumber) {
                    // The floor is truncated to an int to match the entry naming, so 1.0 becomes
                    // 1.
                    final String name = getTileEntryName(this.layer.getName(), this.style.getName(), (int) floorNumber, r.zoom, r.x, r.y);

                    ZipEntry entry = zipFile.getEntry(name);
                    if (entry == null) {
                        requests.add(r);
                        r.listener.onGetData(null, null);
                        continue;
                    }

                    InputStream is = null;
                    try {
                        is = zipFile.getInputStream(entry);
                        byte[] byteData = readStream(is);
                        r.listener.onGetData(byteData, null);
                        requests.add(r);
                    } catch (Exception e) {
                        logger.warn("Failed to read tile entry from archive. {}", e.getLocalizedMessage());
                        logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                        r.listener.onGetData(null, e);
                        requests.add(r);
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ex) {
                                logger.error("Error closing bitmap stream: {}", ex.getLocalizedMessage());
                                logger.debug("Stacktrace: {}", Log.getStackTraceString(ex));
                            }
                        }
                    }
                }
            }
            logger.debug("Handled {} requests.", requests.size());
            // Removal happens after the loop for the same reason as in requestTile: the list
            // cannot be modified while it is being iterated.
            this.pendingRequests.removeAll(requests);
        }
    }

    /**
     * Each layer and style keeps its own version file in its tile folder. No version file or an
     * unreadable one leads straight to a refresh. A version that does not parse or does not match
     * first deletes this layer and style's tile folder. A matching version still refreshes, which
     * re-indexes the archives on disk and downloads missing ones.
     */
    private void checkCacheVersion() {
        // The same path that refreshCache writes to.
        File tileVersionFile = new File(FileNameFactory.getInstance().getTileManifestVersionFilePath(this.getMap(), this.layer.getName(), this.style.getName()));
        if (!tileVersionFile.exists()) {
            // Create the tile version file and start a tile refresh
            this.refreshCache();
            return;
        }

        // Check that tile manifest version id is fresh in cache:
        String currentCacheVersion = null;
        try {
            FileInputStream fis = new FileInputStream(tileVersionFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder();
            String line;

            // Lines are joined without separators, so a file holding "12" followed by a newline
            // yields "12".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            currentCacheVersion = sb.toString();
        } catch (Exception e) {
            logger.info("Exception while reading current tile cache version: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            // Deletes the unreadable file. currentCacheVersion stays null, so the null branch
            // below starts a refresh that writes a new file.
            tileVersionFile.delete();
        }

        if (currentCacheVersion == null) {
            // Create tile version file and start a tile refresh;
            this.refreshCache();
            return;
        }

        Integer version = null;
        try {
            // A parse failure leaves version null, which is treated below as a mismatch.
            version = Integer.parseInt(currentCacheVersion);
        } catch (Exception e) {
            logger.error("Error parsing int for version: {}", currentCacheVersion);
        }
        // The null check comes first, so the Integer is never unboxed when it is null. For
        // example, a stored 12 against manifest version 13 deletes the old tiles.
        if (version == null || version != this.style.getTileManifest().getVersion()) {
            // Delete cache.
            logger.debug("Delete old tiles due to manifest version mismatch. new id: {}, old id: {}", this.style.getTileManifest().getVersion(), version);
            try {
                // Removing the archives means the refresh below finds none on disk and downloads
                // every floor again.
                this.deleteRecursively(new File(FileNameFactory.getInstance().getMapTilesFolderPath(this.getMap(), this.layer.getName(), this.style.getName())));
            } catch (Exception e) {
                logger.error("Error deleting old files: {}", e.getLocalizedMessage());
                logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            }
        }
        // Start a tile refresh
        this.refreshCache();
    }

    /**
     * Returns one shared cache per key, or null when either argument is null. Any new instance is
     * built while the class lock is held, so its version check and refresh also run under that
     * lock.
     */
    public static MovinTileCache getTileCache(MovinMapStyle style, MovinMapLayer layer) {
        synchronized (MovinTileCache.class) {
            if (style == null || layer == null) return null;
            // The key combines the style name, the style's map id, the layer name and the layer's
            // map id, for example "Default-7-HDPI-7".
            String key = style.getName() + "-" + style.getTileManifest().getMap().getId() + "-" + layer.getName() + "-" + layer.getTileManifest().getMap().getId();
            if (MovinTileCache.tileCaches.get(key) == null) {
                MovinTileCache.tileCaches.put(key, new MovinTileCache(style, layer));
            }
            return MovinTileCache.tileCaches.get(key);
        }
    }

    /**
     * Once cleared, later getTileCache calls build new instances, and each one reruns the version
     * check and refresh.
     */
    public static void resetTileCaches() {
        synchronized (MovinTileCache.class) {
            MovinTileCache.tileCaches.clear();
        }
    }

    public MovinMapLayer getLayer() {
        return this.layer;
    }

    public MovinMapStyle getStyle() {
        return this.style;
    }

    /**
     * Takes the map from the style's manifest rather than the layer's.
     */
    private MovinMap getMap() {
        return this.style.getTileManifest().getMap();
    }

    /**
     * Chooses the source in a fixed order: first the layer's zoom bounds, then the caching switch,
     * then the floor index, and finally the archive on disk. A listener may be called
     * synchronously here or later from a network or download callback.
     */
    public void getTile(int x, int y, int zoomLevel, double floorNumber, GetDataListener<byte[]> listener) {
        MovinMapZoomLevel zoomLevelInfo = this.layer.getZoomLevels().get(zoomLevel);
        // A zoom level the layer lacks, or a column or row outside its inclusive bounds, is
        // answered as a missing tile without any I/O.
        if (zoomLevelInfo == null || !isInRange(x, zoomLevelInfo.getColumnMin(), zoomLevelInfo.getColumnMax()) || !isInRange(y, zoomLevelInfo.getRowMin(), zoomLevelInfo.getRowMax())) {
            listener.onGetData(null, null);
            return;
        }

        if (!MovinSDK.getCacheProtocol(4).allowCaching()) {
            this.requestTile(x, y, zoomLevel, floorNumber, listener);
            return;
        }

        String name = getTileEntryName(this.layer.getName(), this.style.getName(), (int) floorNumber, zoomLevel, x, y);

        // Once a floor is indexed, a name that is absent from its index is answered as missing
        // without opening the archive.
        if (this.zipEntryNames.containsKey(floorNumber) && !this.zipEntryNames.get(floorNumber).contains(name)) {
            // Bitmap is known not to exist in this floor
            listener.onGetData(null, null);
            return;
        }

        // The floor's archive is still downloading, was never valid, or caching was never enabled
        // for it.
        if (!zipEntryNames.containsKey(floorNumber)) {
            // Index is not ready yet
            // Perform a direct request for this single tile
            this.requestTile(x, y, zoomLevel, floorNumber, listener);
            return;
        }

        ZipFile zipFile = null;
        InputStream bitmapStream = null;
        try {
            // Reopens the archive on each call instead of keeping it open between calls.
            zipFile = new ZipFile(new File(this.getZipFilePath(floorNumber)));
            ZipEntry en = zipFile.getEntry(name);
            // Covers the case where the index lists the tile but the archive on disk no longer
            // contains it.
            if (en == null) {
                // The tile does not exist in the archive.
                listener.onGetData(null, null);
                return;
            }
            bitmapStream = zipFile.getInputStream(en);
            byte[] byteData = readStream(bitmapStream);
            listener.onGetData(byteData, null);
        } catch (Exception e) {
            logger.warn("Error while reading zip cache for tile: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            listener.onGetData(null, e);
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (bitmapStream != null) {
                    bitmapStream.close();
                }
            } catch (Exception e) {
                logger.error("Error while closing zipFile and/or bitmapStream: {}", e.getLocalizedMessage());
                logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * A ByteArrayInputStream reports all of its remaining bytes through available(), so a single
     * read is enough. Any other stream is copied in 1024-byte chunks until read returns -1; for
     * example, 2500 bytes arrive as 1024, 1024 and 452.
     */
    private static byte[] readStream(InputStream is) throws IOException {
        if (is instanceof ByteArrayInputStream) {
            int size = is.available();
            byte[] buf = new byte[size];
            is.read(buf, 0, size);
            return buf;
        } else {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int bytesRead = 0;
            while ((bytesRead = is.read(b, 0, 1024)) != -1) {
                bo.write(b, 0, bytesRead);
            }
            return bo.toByteArray();
        }


    }

    /**
     * For tileRequest the tag is the listener, so the error reaches the caller. A failed zip
     * download is only logged, and nothing here indexes that floor, so getTile keeps requesting
     * its tiles one at a time unless the floor was indexed earlier.
     */
    @Override
    public void receivedException(APIRequestException e, APIRequest request, Object tag) {
        if (request == this.tileRequest) {
            ((GetDataListener<byte[]>) tag).onGetData(null, e);
        } else if (request == this.zipRequest) {
            logger.warn("Failed to download zip: {}", e.getLocalizedMessage());
        } else {
            logger.warn("Unhandled APIRequest exception on request not sent by the MovinTileCache");
        }
    }

    @Override
    public boolean receivedResponse(Object data, boolean isFromCache, APIRequest request, Object tag) {
        if (request == this.tileRequest) {
            GetDataListener<byte[]> listener = (GetDataListener<byte[]>) tag;
            try {
                // The data arrives as an InputStream because both requests ask for the RAW_DATA
                // response type.
                InputStream imageStream = (InputStream) data;
                listener.onGetData(readStream(imageStream), null);
            } catch (Exception e) {
                logger.warn("Error getting image byte data from web request: {}", e.getLocalizedMessage());
                logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                listener.onGetData(null, e);
            }
            return false;
        } else if (request == this.zipRequest) {
            // The tag is the floor number that refreshCache passed when it started this download.
            double floorNumber = (Double) tag;
            InputStream zipStream = (InputStream) data;
            try {
                File zipFile = new File(this.getZipFilePath(floorNumber));

                // Open the downloaded archive. If this fails, the response was not a valid zip.
                ZipFile z = new ZipFile(zipFile);
                try {
                    this.indexZipEntries(floorNumber, z);
                    this.processPendingRequests(floorNumber, z);
                } finally {
                    z.close();
                }
                return true;
            } catch (Exception e) {
                logger.error("Failed to open tile archive: {}", e.getLocalizedMessage());
                logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                try {
                    // When the file is not a valid zip, reads the response stream as text so that
                    // the error log shows what the server returned.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(zipStream));
                    StringBuilder sb = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    String responseString = sb.toString();
                    logger.error("Instead of a zip file containing tiles, received this: {}", responseString);
                } catch (Exception ex) {
                    logger.error("Could not create a valid string from the stream: {}", ex.getLocalizedMessage());
                    logger.debug("Stacktrace: {}", Log.getStackTraceString(ex));
                }
            }
            return false;
        } else {
            logger.warn("Received APIRequest response of request that was not sent by the MovinTileCache");
            return false;
        }
    }
}

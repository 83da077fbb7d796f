package com.dalrovex.scanner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinBeacon;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * This class handles beacon scanning through the movin proximity engine. Listeners are
 * registered with start(listener) and removed with stop(listener); they receive the ranged
 * beacons and nearest beacon updates.
 */
public class MovinBeaconScanner implements APIRequestDelegate, GetDataListener<List<MovinScanResult>> {

    static Logger logger = LoggerFactory.getLogger(MovinBeaconScanner.class);

    private boolean started;

    /**
     * Map id, then beacon identifier, then beacon. A shuffled beacon appears once for each of its
     * shuffled ids.
     */
    Map<String, Map<BeaconIdentifier, MovinBeacon>> beaconsByMapId;
    List<MovinMap> maps;
    /**
     * Silent listeners receive the same callbacks but never start or stop the proximity engine.
     */
    private List<MovinBeaconScannerListener> silentListeners;
    private List<MovinBeaconScannerListener> listeners;

    /**
     * The last nearest beacon reported to each listener. A missing entry means none is reported,
     * or the last report was null.
     */
    private Map<MovinBeaconScannerListener, MovinRangedBeacon> nearestBeaconByListener;
    /**
     * Key is the beacon's own identifier, value is the last scanned id seen for it. This map is
     * uploaded in onStop and never cleared in this class.
     */
    private Map<BeaconIdentifier, BeaconIdentifier> shuffledIdMap;

    private MovinProximityEngine proximityEngine;
    private APIRequest apiRequest;
    private Context context;

    /**
     * Initializes the MovinBeaconScanner and dependencies
     * @param proximityEngine The proximity engine that performs the scanning
     * @param context The context that is used to check network connectivity
     */
    public MovinBeaconScanner(MovinProximityEngine proximityEngine, Context context) {
        this.proximityEngine = proximityEngine;
        this.context = context;
        this.maps = new ArrayList<>();
        this.beaconsByMapId = new HashMap<>();
        this.listeners = new ArrayList<>();
        this.silentListeners = new ArrayList<>();
        this.nearestBeaconByListener = new HashMap<>();
        this.shuffledIdMap = new HashMap<>();
        this.apiRequest = new APIRequest(MovinCacheProtocol.doNotCache(), this);
    }

    /**
     * Returns the first loaded map that holds the id, in HashMap iteration order. Returns null
     * when no loaded map knows it.
     */
    private MovinBeacon findBeacon(MovinScanResult result) {
        for (Map.Entry<String, Map<BeaconIdentifier, MovinBeacon>> entry : this.beaconsByMapId.entrySet()) {
            boolean containsBeacon = entry.getValue().containsKey(result.getBeaconIdentifier());
            if (containsBeacon) {
                return entry.getValue().get(result.getBeaconIdentifier());
            }
        }

        return null;
    }

    /**
     * rangedBeacons must already be sorted by distance. The first beacon the listener accepts
     * becomes the candidate. A candidate with distance -1 means no nearest beacon; the search does
     * not move on to the next beacon.
     */
    private void updateNearestBeacons(List<MovinRangedBeacon> rangedBeacons, List<MovinBeaconScannerListener> receivingListeners) {
        for (MovinBeaconScannerListener listener : receivingListeners) {
            MovinRangedBeacon candidate = null;
            MovinRangedBeacon nearest = null;
            for (MovinRangedBeacon beacon : rangedBeacons) {
                if (listener.isValidNearestBeacon(this, beacon)) {
                    candidate = beacon;
                    break;
                }
            }
            if (candidate != null && candidate.getDistance() == -1) {
                nearest = null;
            } else {
                nearest = candidate;
            }

            MovinRangedBeacon previousNearestBeacon = nearestBeaconByListener.get(listener);
            // Publishes only when a nearest beacon appears, disappears or changes identifier. The
            // third clause is reached only when both are non-null. The same beacon at a new
            // distance is not reported.
            if ((nearest == null && previousNearestBeacon != null) ||
                    (nearest != null && previousNearestBeacon == null) ||
                    ((nearest != null || previousNearestBeacon != null) &&
                        !nearest.getBeaconIdentifier().equals(previousNearestBeacon.getBeaconIdentifier()))) {

                // Publish the update. If nearest beacon is null there is no nearest beacon at the moment.
                listener.didChangeNearestBeacon(this, nearest);
                if (nearest == null) {
                    nearestBeaconByListener.remove(listener);
                } else {
                    nearestBeaconByListener.put(listener, nearest);
                }
            }
        }
    }

    /**
     * Adds a map to scan for. The beacons belonging to the map are retrieved asynchronously.
     * The map is added immediately, but its beacons cannot be recognized until they are loaded.
     * A success listener can be used to schedule an action when the beacons have been downloaded.
     * @param map Map to scan for
     * @param successListener Success listener to inspect whether the map data was successfully added
     */
    public synchronized void addMap(final MovinMap map, final SuccessListener successListener) {
        // For a duplicate add, the listener gets the outcome of a download still in progress, or
        // true at once.
        if (maps.contains(map)) {
            logger.debug("Cannot add map with ID: {} because it is already added", map.getId());
            if (successListener != null) {
                if (map.isDownloadingBeaconData()) {
                    map.getBeacons(new GetDataListener<List<MovinBeacon>>() {
                        @Override
                        public void onGetData(final List<MovinBeacon> data, final Exception error) {
                            if (error != null) {
                                successListener.onResult(false, error);
                            }
                            else {
                                successListener.onResult(true, null);
                            }
                        }
                    });
                }
                else {
                    successListener.onResult(true, null);
                }
            }
            return;
        }

        // Added before the beacons arrive, so containsMap is true at once and removeMap works
        // during the download.
        maps.add(map);
        map.getBeacons(new GetDataListener<List<MovinBeacon>>() {
            @Override
            public void onGetData(List<MovinBeacon> beacons, Exception error) {
                if (error != null) {
                    logger.debug("Could not retrieve the beacons of map with ID: {} for reason: {}", map.getId(), error.getLocalizedMessage());
                    // A failed download removes the map, so a later addMap starts again from the
                    // beginning.
                    maps.remove(map);
                    if (successListener != null) {
                        successListener.onResult(false, error);
                    }
                    return;
                }

                logger.debug("Retrieved {} beacons for map with ID: {}", beacons.size(), map.getId());

                // If the map was removed during the download, the results are dropped and the
                // listener is not called.
                if (!maps.contains(map)) {
                    logger.debug("Map with ID: {} for which the beacons just were retrieved was removed in the mean time, thus the results will be ignored and the listener will not be called", map.getId());
                    return;
                }

                Map<BeaconIdentifier, MovinBeacon> beaconMap = new HashMap<>();
                int regularBeacons = 0, shuffledBeaconEntries = 0, shuffledBeacons = 0;
                // Later beacons overwrite earlier ones under the same key. Regular beacons without
                // an identifier and shuffled beacons without ids are skipped.
                for (MovinBeacon beacon : beacons) {
                    if (!beacon.isShuffled()) {
                        if (beacon.getIdentifier() != null) {
                            beaconMap.put(beacon.getIdentifier(), beacon);
                            regularBeacons++;
                        }
                    } else {
                        List<BeaconIdentifier> beaconIdentifiers = beacon.getShuffledIds();
                        if (beaconIdentifiers != null && beaconIdentifiers.size() != 0) {
                            for (BeaconIdentifier beaconId : beaconIdentifiers) {
                                beaconMap.put(beaconId, beacon);
                                shuffledBeaconEntries++;
                            }
                            shuffledBeacons++;
                        } else {
                            logger.debug(
                                    "Skipping a secure beacon for the future ids are not available");
                        }
                    }
                }
                // Overwritten count, for example: 3 regular beacons plus 4 shuffled entries giving
                // a 6-key map means 3 + 4 - 6 = 1 overwritten.
                logger.debug("{} regular beacons added, {} secure beacons added ({} entries), {} beacon entries overwritten ({} total beacons in dictionary)",
                        regularBeacons, shuffledBeacons, shuffledBeaconEntries,
                        regularBeacons + shuffledBeaconEntries - beaconMap.size(),
                        beaconMap.size());
                // Replaces any beacon set loaded earlier for this map id.
                beaconsByMapId.put(map.getId(), beaconMap);

                if (successListener != null) {
                    successListener.onResult(true, null);
                }
            }
        });
    }

    /**
     * Adds a silent listener to start receiving updates through didRangeBeacons and
     * didChangeNearestBeacon.
     * @param listener Silent listener to add
     */
    public void addSilentListener(MovinBeaconScannerListener listener) {
        synchronized (this) {
            if (!silentListeners.contains(listener)) {
                silentListeners.add(listener);
            }
        }
    }

    /**
     * Checks if the provided Movin map belongs to the maps known by the beacon scanner.
     * @param map Movin map to look for
     * @return True if the map was added to the beacon scanner
     */
    public boolean containsMap(MovinMap map) {
        return maps.contains(map);
    }

    /**
     * Return the MovinMaps added to the beacon scanner.
     * @return MovinMap's that are added
     */
    public List<MovinMap> getMaps() {
        // Returns the live list, not a copy.
        return maps;
    }

    @Override
    public synchronized void onGetData(List<MovinScanResult> scanResults, Exception exception) {
        logger.verbose("Ranged {} beacons", scanResults.size());

        // Closest first, so each listener's candidate in updateNearestBeacons is the nearest
        // beacon it accepts.
        Collections.sort(scanResults, new DistanceComparator());
        List<MovinRangedBeacon> rangedBeacons = new ArrayList<MovinRangedBeacon>();
        for (MovinScanResult beacon : scanResults) {
            MovinBeacon movinBeacon = findBeacon(beacon);
            rangedBeacons.add(new MovinRangedBeacon(movinBeacon, beacon.getDistance(), beacon.getRssi(), beacon.getProximity(), beacon.getBeaconIdentifier(), beacon));

            // Only shuffled beacons with an identifier are recorded. A later scan overwrites the
            // scanned id stored for that beacon.
            if(movinBeacon != null && movinBeacon.isShuffled() &&
                    movinBeacon.getIdentifier() != null) {
                // shuffled Id map contains id as key and scanned id as value
                shuffledIdMap.put(movinBeacon.getIdentifier(), beacon.getBeaconIdentifier());
            }
        }
        // Nearest-beacon changes are sent before didRangeBeacons for the same batch.
        updateNearestBeacons(rangedBeacons, listeners);
        updateNearestBeacons(rangedBeacons, silentListeners);

        // Update all the ranged beacons of the listeners
        for (MovinBeaconScannerListener listener : new ArrayList<>(listeners)) {
            listener.didRangeBeacons(this, rangedBeacons);
        }
        for (MovinBeaconScannerListener listener : new ArrayList<>(silentListeners)) {
            listener.didRangeBeacons(this, rangedBeacons);
        }
    }

    /**
     * Stops the MovinBeaconScanner immediately and uploads revealed shuffled ids when connected
     * over WiFi.
     */
    public void onStop() {
        // Not synchronized itself. stop() calls it while holding the lock. The engine is stopped
        // before any upload, so a failed upload never leaves it running.
        logger.debug("Stop the MovinBeaconScanner");

        if (!started) {
            logger.debug("Cannot stop the MovinBeaconScanner because it is already stopped");
            return;
        }

        started = false;
        proximityEngine.stop(this);
        try {
            // When there is no Wi-Fi, the upload is skipped. The ids stay in shuffledIdMap and are
            // sent at a later stop.
            if(shuffledIdMap.size() != 0) {

                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    logger.verbose(
                            "ConnectivityManager cannot be acquired, do not sync shuffled beacons");
                    return;
                }

                NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

                if (activeNetwork == null) {
                    logger.verbose(
                            "No active network is established, do not sync shuffled beacons");
                    return;
                }

                if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
                    logger.verbose(
                            "The device is not connected over WiFi, do not sync shuffled beacons");
                    return;
                }

                String postUrl = UrlFactory.updateShuffledIdsUrl();
                String postData = UrlFactory.updateShuffledIdsPostData(shuffledIdMap);
                logger.debug("Upload shuffled beacons url: {}", postUrl);
                logger.debug("Upload shuffled beacons postData: \r\n{}", postData);
                // The outcome is reported back to this delegate through receivedResponse or
                // receivedException.
                apiRequest.request(postUrl, postData, null, null);
            }
        } catch (JSONException e) {
            logger.error("JSONException, could not upload shuffled beacons: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
        }
    }

    // Callbacks for the API Requests (regarding shuffled beacon Ids update)
    @Override
    public void receivedException(APIRequestException exception, APIRequest request, Object sender) {
        logger.debug("Beacon scanner request error: {}", exception.getLocalizedMessage());
    }

    @Override
    public boolean receivedResponse(Object response, boolean cacheHit, APIRequest request, Object sender) {
        logger.debug("Beacon scanner request response: {}", response);
        return false;
    }

    /**
     * If the provided Movin map was added to the beacon scanner it is removed.
     * @param map Movin map to look for
     */
    public void removeMap(MovinMap map) {
        // Not synchronized. Once removed, this map's beacons are no longer found, so their ranged
        // beacons carry a null MovinBeacon.
        if (!maps.contains(map)) {
            logger.debug("Cannot remove map with ID: {} because it is not currently added", map.getId());
            return;
        }

        maps.remove(map);
        beaconsByMapId.remove(map.getId());
    }

    public void removeSilentListener(MovinBeaconScannerListener listener) {
        synchronized (this) {
            silentListeners.remove(listener);
            // The stored nearest beacon is removed too, so a listener added again gets a fresh
            // nearest-beacon callback.
            nearestBeaconByListener.remove(listener);
        }
    }

    /**
     * Starts the scanner with the specified listener. If no other listeners have been added the
     * Movin beacon scanner is started. The specified listener is added to the beacon scanner and
     * then receives callbacks for ranged beacons and the nearest beacon.
     * @param listener MovinBeaconScannerListener to add to the beacon scanner
     */
    public void start(MovinBeaconScannerListener listener) {
        synchronized (this) {
            if (listener == null || listeners.contains(listener)) {
                logger.debug("Could not start with the given listener because the listener is already added, or no listener was provided");
                return;
            }

            listeners.add(listener);
            // Only the first regular listener starts the engine. The started check stops a second
            // start if the flag is already set.
            if (listeners.size() == 1) {
                logger.debug("Start MovinBeaconScanner.");
                if (started) {
                    logger.debug("Could not start MovinBeaconScanner because it is already started");
                    return;
                }
                started = true;
                proximityEngine.start(this);
            }
        }
    }

    /**
     * Checks if the MovinBeaconScanner is started.
     * @return If the MovinBeaconScanner is started
     */
    public boolean started() {
        return started;
    }

    /**
     * Returns whether the provided listener was added to the beacon scanner.
     *
     * @param listener Listener to check for
     * @return True if the provided listener was added to the scanner
     */
    public boolean started(MovinBeaconScannerListener listener) {
        synchronized (this) {
            // Silent listeners are not counted here.
            return listeners != null && listeners.contains(listener);
        }
    }

    /**
     * Stops the specified listener. If no other listeners remain the
     * Movin beacon scanner is stopped. If the specified listener was in the list of listeners to
     * notify, it is removed and no more callbacks for ranged beacons and the nearest beacon are
     * received.
     * @param listener MovinBeaconScannerListener to remove from the beacon scanner
     */
    public void stop(MovinBeaconScannerListener listener) {
        synchronized(this) {
            if (listener == null || !listeners.contains(listener)) {
                logger.debug("Could not stop with the given listener, because the listener is not added, or no listener was provided");
                return;
            }

            listeners.remove(listener);
            nearestBeaconByListener.remove(listener);
            // Removing the last regular listener stops the engine even while silent listeners
            // remain.
            if (listeners.size() == 0) {
                onStop();
            }
        }
    }

    // Sorts by ascending distance, with negative (unknown) distances last
    private final class DistanceComparator implements Comparator {
        public int compare(Object left, Object right) {
            MovinScanResult a = (MovinScanResult)left;
            MovinScanResult b = (MovinScanResult)right;

            if (a.getDistance() < 0 && b.getDistance() >= 0 ) {
                return 1;
            } else if (b.getDistance() < 0 && a.getDistance() >= 0) {
                return -1;
            } else if (a.getDistance() < b.getDistance()) {
                return -1;
            } else if (a.getDistance() > b.getDistance()) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}

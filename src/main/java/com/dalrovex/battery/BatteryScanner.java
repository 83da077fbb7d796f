/*
 * Records beacon battery levels read from the manufacturer data of ranged advertisements and
 * periodically posts them to the server. The map is filled by scan callbacks and read by a
 * TimerTask registered with TimingProvider with the 20 s and 60 s values. Each beacon keeps the
 * first level seen since the map was last cleared. A successful upload clears the map; a failed
 * one leaves it for the next tick.
 */
package com.dalrovex.battery;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class BatteryScanner implements APIRequestDelegate, MovinBeaconScannerListener {

    private static BatteryScanner _sharedInstance;
    private static final Logger logger = LoggerFactory.getLogger(BatteryScanner.class);

    /**
     * Keyed by the mapped beacon's identifier when one exists, otherwise by the ranged beacon's
     * identifier, so one beacon keeps a single entry.
     */
    private ConcurrentHashMap<BeaconIdentifier, Integer> batteryLevels;
    private TimerTask reportTask;

    private MovinBeaconScanner beaconScanner;
    private APIRequest uploadRequest;

    /**
     * The scanner must be non-null: it is registered as a silent listener here, and the timer
     * starts firing uploads as soon as it is scheduled.
     */
    private BatteryScanner(MovinBeaconScanner scanner){
        batteryLevels = new ConcurrentHashMap<>();

        beaconScanner = scanner;
        beaconScanner.addSilentListener(this);

        uploadRequest = new APIRequest(MovinCacheProtocol.doNotCache().withTimeout(10.0), this);

        // Set timing tasks
        reportTask = new TimerTask() {
            @Override
            public void run() {
                uploadBatteryLevels();
            }
        };

        TimingProvider.getInstance().setInterval(20 * 1000, 60 * 1000, reportTask);
    }

    public static void _initialize(MovinBeaconScanner scanner) {
        _sharedInstance = new BatteryScanner(scanner);
    }

    public static BatteryScanner _instanceAlways() {
        return _sharedInstance;
    }

    /**
     * Synchronized with the in-progress check, so overlapping calls from the timer and
     * _deinitialize cannot both start an upload.
     */
    private synchronized void uploadBatteryLevels() {
        if (uploadRequest.getRequestsInProgress() == 0 && batteryLevels.size() != 0) {
            try {
                String postData = UrlFactory.setBatteryLevelsPostData(batteryLevels);
                uploadRequest.request(UrlFactory.setBatteryLevelsUrl(), postData, null, null);
            } catch (JSONException e) {
                logger.error("JSONException creating postData for battery update: {}", e.getLocalizedMessage());
            }
        }
    }

    /**
     * Cancels the timer before the final upload, so no scheduled run can start after this call.
     */
    public void _deinitialize() {
        beaconScanner.removeSilentListener(this);
        beaconScanner = null;
        TimingProvider.getInstance().unsetTimerTask(reportTask);
        uploadBatteryLevels();
        _sharedInstance = null;
    }

    @Override
    public void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> all_beacons) {
        for(MovinRangedBeacon b: all_beacons){
            if(b.getRawScanResult().hasManufacturerData()){
                final int batteryLevel = b.getRawScanResult().getBatteryLevel();
                BeaconIdentifier identifier = b.getBeaconIdentifier();
                if(b.getBeacon() != null && b.getBeacon().getIdentifier() != null) {
                    identifier = b.getBeacon().getIdentifier();
                }
                // The first reading wins. For example, 80 then 79 for the same beacon keeps 80
                // until the map is cleared.
                if (batteryLevels.containsKey(identifier)) continue;
                batteryLevels.put(identifier, batteryLevel);
            }
        }

    }

    @Override
    public void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {

    }

    @Override
    public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
        return true;
    }

    @Override
    public boolean receivedResponse(Object response, boolean isFresh, APIRequest request, Object responseHandle) {
        // Clears the whole map, so readings added after the request was built are removed along
        // with those sent.
        batteryLevels.clear();
        return false;
    }

    @Override
    public void receivedException(APIRequestException e, APIRequest request, Object responseHandle) {
        // The map is left intact, so the next timer run posts these levels again together with any
        // new beacons.
        logger.debug("Failed to upload battery levels to the server: {}", e.getLocalizedMessage());
        logger.verbose("Printing unsaved battery levels: ");
        for(Map.Entry<BeaconIdentifier, Integer> pair : batteryLevels.entrySet()){
            logger.verbose("{} with a battery level of {}%", pair.getKey().toString(), pair.getValue());
        }
    }
}

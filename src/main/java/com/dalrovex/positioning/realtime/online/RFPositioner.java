/*
 * Turns each beacon scan into a JSON POST to a position service and reports the reply to listeners
 * as either a position or an unknown location. onStart arms a self-rescheduling timeout task and
 * starts the scanner. didRangeBeacons builds the request body from usable beacons plus the last
 * known position, and receivedResponse parses the reply and resets the timeout clock. The last
 * known position comes from another positioner that this instance listens to after
 * setMovinPositioner. The timeout task and receivedResponse share lastResponseTime and timedOut,
 * so the timeout path reports at most one unknown location per silent stretch until a response
 * arrives.
 */
package com.dalrovex.positioning.realtime.online;

import android.util.Log;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.caching.MovinCacheProtocol;
import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.UrlFactory;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RFPositioner extends MovinPositioner implements APIRequestDelegate, MovinPositioningListener, MovinBeaconScannerListener {

    private final static Logger logger = LoggerFactory.getLogger(RFPositioner.class);

    private MovinMap map;
    private MovinBeaconScanner beaconScanner;
    /**
     * Single request object with this instance as delegate. Its in-progress count limits the
     * positioner to one outstanding request at a time.
     */
    private APIRequest positionRequest;
    /**
     * Last position reported by the positioner registered through setMovinPositioner. It is null
     * before the first update and after unknownLocation, and it is sent with every request while
     * set.
     */
    private FloorPosition currentPosition;

    private TimerTask timeoutTask;
    /**
     * TimingProvider time of the last response, or of onStart. The timeout task measures silence
     * from this value.
     */
    private long lastResponseTime;
    /**
     * Serves both as the silence limit and as the delay before the next check, in TimingProvider's
     * time units.
     */
    private final int TIMEOUT = 5000;
    /**
     * Set when the timeout task reports an unknown location, and cleared by a response or by
     * onStart. While it is set, the task keeps rescheduling without reporting again.
     */
    private boolean timedOut = false;

    public RFPositioner(MovinMap map, MovinBeaconScanner beaconScanner) {
        this.map = map;
        this.beaconScanner = beaconScanner;
        this.positionRequest = new APIRequest(MovinCacheProtocol.doNotCache(), this);
        this.positionRequest.setResponseType(APIRequest.ResponseType.JSON);
    }

    // Reports an unknown location once no position response has arrived within the timeout
    private void createTimeoutTask() {
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                // A task that fires after stop, or after a restart replaced it, returns without
                // rescheduling, which ends its check loop.
                if (!started() || timeoutTask != this) {
                    logger.verbose("Cannot check unknown location, the RFPositioner is not started");
                    return;
                }
                // A new task replaces timeoutTask before each scheduling, so every setTimeout call
                // gets an instance that has not run yet. Later runs compare themselves against
                // this new task.
                createTimeoutTask();

                if (timedOut) {
                    TimingProvider.getInstance().setTimeout(TIMEOUT, timeoutTask);
                    return;
                }

                // Example: lastResponseTime 1000 and now 3500 give dt 2500, so the next check is
                // scheduled 2500 later, exactly at the limit. With now at 6200, dt is 5200, which
                // reports the location as unknown and checks again after TIMEOUT.
                int dt = (int) (TimingProvider.getInstance().getTime() - lastResponseTime);
                if (dt >= TIMEOUT) {
                    timedOut = true;
                    callUnknownLocationEventListeners();
                    TimingProvider.getInstance().setTimeout(TIMEOUT, timeoutTask);
                } else {
                    TimingProvider.getInstance().setTimeout(TIMEOUT - dt, timeoutTask);
                }
            }
        };
    }

    @Override
    public void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon nearestBeacon) {
        // ignore this
    }

    @Override
    public void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> beacons) {
        // A scan that arrives while a request is pending is dropped, not queued.
        if (positionRequest.getRequestsInProgress() > 0)
            return;

        String postData = null;
        try {
            JSONArray beaconIds = new JSONArray();
            for (MovinRangedBeacon movinRangedBeacon : beacons) {
                // Beacons with an RSSI of 0 or a negative distance are left out. If none remain,
                // the request still goes out with an empty array.
                if (movinRangedBeacon.getRssi() != 0 && !(movinRangedBeacon.getDistance() < 0)) {
                    float rssi = (float) movinRangedBeacon.getRssi();
                    BeaconIdentifier id = movinRangedBeacon.getBeaconIdentifier();
                    // For a shuffled beacon, the request sends the identifier held by the beacon
                    // object instead of the ranged identifier.
                    if (movinRangedBeacon.getBeacon() != null && movinRangedBeacon.getBeacon().isShuffled()) {
                        id = movinRangedBeacon.getBeacon().getIdentifier();
                    }

                    JSONObject entry = new JSONObject();
                    entry.put("id", id.toJSONObject());
                    entry.put("rssi", rssi);
                    beaconIds.put(entry);
                }
            }
            JSONObject scanJson = new JSONObject();
            scanJson.put("bluetoothScanResults", beaconIds);
            if (currentPosition != null) {
                scanJson.put("currentPosition", currentPosition.toJSONObject());
            }
            postData = scanJson.toString();
        } catch (JSONException e) {
            logger.error("JSON Exception: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            return;
        }

        logger.verbose("Going to request a position for the following postData: {}", postData);

        String positionUrl = UrlFactory.getPositionUrl();
        logger.verbose("Position request goes to url: {}", positionUrl);
        // The result comes back through receivedResponse or receivedException.
        positionRequest.request(positionUrl, postData, null, null);
    }

    @Override
    public void initializedPositioningEngine(boolean success, Exception error) {
        // ignore
    }

    @Override
    public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
        return false;
    }

    @Override
    public void onStart() {
        logger.verbose("Starting RFPositioner.");
        timedOut = false;
        // Treating start as the last response means the first unknown-location report comes no
        // earlier than TIMEOUT after starting.
        lastResponseTime = TimingProvider.getInstance().getTime();
        createTimeoutTask();
        TimingProvider.getInstance().setTimeout(TIMEOUT, timeoutTask);
        beaconScanner.start(this);
    }

    @Override
    public void onStop() {
        logger.debug("RFPositioner will stop the beacon scanner.");
        // Clearing timeoutTask also makes a task that is already running return through its
        // identity check.
        if (timeoutTask != null) {
            TimingProvider.getInstance().unsetTimerTask(timeoutTask);
            timeoutTask = null;
        }
        beaconScanner.stop(this);
    }

    @Override
    public void receivedException(APIRequestException error, APIRequest request, Object context) {
        if (!started()) {
            return;
        }
        logger.error("HTTP Error in Online Positioner: {}", error.getLocalizedMessage());
    }

    @Override
    public boolean receivedResponse(Object json2, boolean fromCache, APIRequest request, Object context) {
        if (!started()) {
            return false;
        }

        // Any response resets the silence clock, even one without a parsable position.
        timedOut = false;
        lastResponseTime = TimingProvider.getInstance().getTime();
        FloorPosition floorPosition = null;
        JSONObject json = (JSONObject) json2;
        // The position is looked for under "position" first, then in the whole object.
        floorPosition = FloorPosition.fromJson(json.optJSONObject("position"));
        if (floorPosition == null) {
            floorPosition = FloorPosition.fromJson(json);
        }
        logger.verbose(json.toString());

        // floorPosition is still null here if both parse attempts yield null, which is reported
        // as an unknown location.
        if (floorPosition == null) {
            callUnknownLocationEventListeners();
        } else {
            callUpdatePositionEventListeners(floorPosition);
        }

        return false;
    }

    /**
     * Registers this instance as a listener of another positioner, so that positioner's updates
     * and unknown locations drive currentPosition.
     */
    public void setMovinPositioner(MovinPositioner movinPositioner) {
        movinPositioner.addPositioningListener(this);
    }

    @Override
    public void unknownLocation() {
        currentPosition = null;
    }

    @Override
    public void updatedPosition(FloorPosition floorPosition) {
        currentPosition = floorPosition;
    }

}

/*
 * Collects beacon scan results from an AndroidBeaconScanner into per-beacon lists and, on a
 * repeating timer, reports one averaged result per beacon to a single list listener. Raw results
 * arrive through onGetData and are appended under their BeaconIdentifier; flush drops results
 * older than the buffer window and averages what remains. Both methods synchronize on the
 * instance, so arrivals and flushes do not interleave. start begins scanning and schedules flush;
 * stop halts scanning and unschedules it.
 */
package com.dalrovex.scanner;

import android.content.Context;

import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class BufferedBeaconScanner implements GetDataListener<MovinScanResult> {
    private static Logger logger = LoggerFactory.getLogger(BufferedBeaconScanner.class);

    /**
     * Maximum age of a kept result, in the same units as TimingProvider time; raised to 8000 when
     * the scanner reports itself as bad.
     */
    private int bufferWindow = 4000;
    private int flushInterval = 1000;

    private IBeaconScanner scanner;
    /**
     * Lists are created on first sighting and never removed, so a beacon whose results all expired
     * keeps an empty list.
     */
    private HashMap<BeaconIdentifier, List<MovinScanResult>> resultsByBeacon;
    private GetDataListener<List<MovinScanResult>> resultListener;
    private TimerTask flushTask;

    public BufferedBeaconScanner(Context context) {

        AndroidBeaconScanner scanner = new AndroidBeaconScanner(context);
        // When the scanner reports itself as unreliable, keep results for a longer window
        scanner.badScannerListener = new GetDataListener() {
            public void onGetData(Object beacons, Exception error) {
                // Logs only on the first switch, since afterwards the window is already 8000 and
                // nothing resets it.
                if(bufferWindow == 4000) {
                    logger.debug("Bad scanner detected, use increased buffer length");
                }
                bufferWindow = 8000;
            }
        };

        this.scanner = scanner;
        this.scanner.setBeaconListener(this);
        resultsByBeacon = new HashMap<BeaconIdentifier, List<MovinScanResult>>();
    }

    // Drops expired results and reports one averaged result per beacon
    final synchronized void flush() {

        long now = TimingProvider.getInstance().getTime();

        for (Map.Entry<BeaconIdentifier, List<MovinScanResult>> entry : resultsByBeacon.entrySet()) {
            List<MovinScanResult> beaconResults = entry.getValue();
            // Iterates backwards so remove(i) does not shift entries not yet visited.
            for (int i = beaconResults.size()-1; i >= 0; i--) {
                MovinScanResult result = beaconResults.get(i);
                // Example: timestamp 1000 with window 4000 is dropped at now 5001 but kept at now
                // 5000.
                if (result.getTimestamp() + bufferWindow < now) {
                    beaconResults.remove(i);
                }
            }
        }

        List<MovinScanResult> flushedResults = new ArrayList<MovinScanResult>();

        for (Map.Entry<BeaconIdentifier, List<MovinScanResult>> entry : resultsByBeacon.entrySet()) {

            if (entry.getValue().size() == 0) {
                continue;
            }

            int averageRSSI = 0;
            double averageDistance = 0;
            String source = null;
            String beaconCode = null;
            String firmware = null;
            int batteryLevel = 0;
            String manufacturer = null;
            byte txPower = 0;

            // txPower and source come from the last result in the list; manufacturer fields come
            // from the last result that has manufacturer data.
            for (MovinScanResult result : entry.getValue()) {
                averageRSSI += result.getRssi();
                averageDistance += result.getDistance();
                txPower = result.getTxPower();
                source = result.getAddress();
                if (result.hasManufacturerData()) {
                    beaconCode = result.getBeaconCode();
                    firmware = result.getFirmwareVersion();
                    batteryLevel = result.getBatteryLevel();
                    manufacturer = result.getManufacturer();
                }
            }

            // Example: RSSIs -70 and -71 sum to -141, and -141/2 = -70.5 rounds to -70.
            averageRSSI = Math.round((float) averageRSSI / entry.getValue().size());
            averageDistance = averageDistance / entry.getValue().size();

            // The averaged result is stamped with the flush time, not with any original timestamp.
            MovinScanResult result = new MovinScanResult(entry.getKey(), averageRSSI, txPower, averageDistance, now, source);
            result.scanResultCount = entry.getValue().size();

            // Manufacturer fields are copied only when a beaconCode was found.
            if (beaconCode != null) {
                result.manufacturer = manufacturer;
                result.beaconCode = beaconCode;
                result.manufacturerDataPresent = true;
                result.batteryLevel = batteryLevel;
                result.firmwareVersion = firmware;
            }

            flushedResults.add(result);
        }

        // Copied to a local so the null check and the call use the same reference.
        GetDataListener<List<MovinScanResult>> listener = resultListener;
        if (listener != null) {
            listener.onGetData(flushedResults, null);
        }
    }

    /// GetDataListener<MovinScanResult>
    @Override
    public synchronized void onGetData(MovinScanResult result, Exception e) {

        BeaconIdentifier identifier = result.getBeaconIdentifier();

        if (!resultsByBeacon.containsKey(identifier)) {
            resultsByBeacon.put(identifier, new ArrayList<MovinScanResult>());
        }

        resultsByBeacon.get(identifier).add(result);
    }

    public void setListener(GetDataListener<List<MovinScanResult>> resultListener) {
        this.resultListener = resultListener;
    }

    public void start() {

        this.scanner.start();

        // flush is synchronized, so timer runs wait for any onGetData in progress.
        flushTask = new TimerTask() {
            @Override
            public void run() {
                flush();
            }
        };

        // flushInterval is passed as both timing arguments for the repeating flush task.
        TimingProvider.getInstance().setInterval(flushInterval, flushInterval, flushTask);
    }

    public void stop() {
        this.scanner.stop();
        // Removes the task scheduled by start so no further flushes occur.
        TimingProvider.getInstance().unsetTimerTask(flushTask);
    }
}

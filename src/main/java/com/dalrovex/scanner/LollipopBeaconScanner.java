/*
 * Runs a Bluetooth LE scan through the BluetoothLeScanner API with fixed settings and a single
 * manufacturer-data filter, both built once in the constructor. start() and stop() are
 * synchronized and toggle a started flag that also gates the scan callback. Each result that has a
 * scan record becomes RawBeaconData and is passed to a BeaconConsumer on the shared scanner thread
 * pool, with no crash resolver. Asynchronous scan failures clear actuallyStarted, so callers can
 * tell that the scan is not running.
 */
package com.dalrovex.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.util.Log;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.utils.ThreadPoolHelper;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

@TargetApi(21)
public class LollipopBeaconScanner implements NativeIBeaconScanner {

    private static final Logger logger = LoggerFactory.getLogger(LollipopBeaconScanner.class);

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Acquired lazily in start() and kept for later starts and for stop().
     */
    private BluetoothLeScanner bluetoothLeScanner;

    private ScanSettings scanSettings;

    private List<ScanFilter> scanFilters;

    private long lastStartedTimestamp;

    /**
     * Set true optimistically in start(), then cleared when starting throws or when onScanFailed
     * reports an error.
     */
    private boolean actuallyStarted;

    private boolean started;

    private GetDataListener<MovinScanResult> beaconListener;

    @Override
    public boolean getActuallyStartedState() {
        return actuallyStarted;
    }

    @Override
    public long getLastStartedTimestamp() {
        return lastStartedTimestamp;
    }

    public LollipopBeaconScanner(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        logger.debug("Creating Bluetooth scan settings for Marshmallow");

        // Low-latency scanning with a report delay of 0 delivers each matching advertisement as it
        // arrives instead of batching results.
        ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT)
                .setReportDelay(0);

        scanSettings = scanSettingsBuilder.build();
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // An empty data array means any advertisement carrying manufacturer data with this company
        // ID matches, whatever its payload.
        builder.setManufacturerData(76, new byte[0]); // Apple bluetooth identifier is 76
        ScanFilter filter = builder.build();
        scanFilters.add(filter);
        this.scanFilters = scanFilters;
    }

    @Override
    public void setBeaconListener(GetDataListener<MovinScanResult> beaconListener) {
        this.beaconListener = beaconListener;
    }

    @Override
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // Set before the scan is attempted, so repeated start() calls do nothing until stop(),
        // even if this attempt fails.
        actuallyStarted = true;
        lastStartedTimestamp = TimingProvider.getInstance().getTime();
        logger.verbose("Starting LollipopBeaconScanner");
        try {
            if (bluetoothLeScanner == null) {
                // getBluetoothLeScanner returns null while Bluetooth is off, so the lookup is
                // retried on each start until it succeeds.
                bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            }
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.startScan(this.scanFilters, scanSettings, scanCallback);
            } else {
                logger.error("Could not start the BluetoothLeScanner, it could not be acquired (is bluetooth disabled?)");
            }
        } catch(Exception e) {
            logger.error("Error getting or starting LE scanner: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            actuallyStarted = false;
        }
    }

    @Override
    public void start(List<ScanFilter> scanFilters) {
        // The given filters are not used, and the filter list built in the constructor always
        // applies.
        start();
    }

    @Override
    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        logger.verbose("Stopping LollipopBeaconScanner");
        // If no scanner was ever acquired, there is no scan to stop, and started has already been
        // cleared.
        if (bluetoothLeScanner == null) {
            return;
        }
        try {
            bluetoothLeScanner.stopScan(scanCallback);
        } catch (Exception e) {
            logger.error("Error stopping scan: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
        }
    }

    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results delivered after stop() are dropped.
            if (!started) {
                logger.warn("LollipopBeaconScanner is not started, ignore bluetooth Le result");
                return;
            }
            if (ThreadPoolHelper.scannerThreadPool == null) {
                logger.error("Queue is null, cannot handle LeScan.");
                return;
            }

            // Without a scan record there are no advertisement bytes to build RawBeaconData from.
            if (result == null || result.getScanRecord() == null) {
                return;
            }

            String deviceAddress = result.getDevice().getAddress();
            byte[] deviceBytes = result.getScanRecord().getBytes();
            int rssi = result.getRssi();

            RawBeaconData data = new RawBeaconData(deviceAddress, rssi, deviceBytes);

            try {
                // Unlike KitkatBeaconScanner, this passes no crash resolver; if the pool rejects
                // the task, the result is logged and lost.
                ThreadPoolHelper.scannerThreadPool.execute(new BeaconConsumer(data, null, beaconListener));
            }
            catch (RejectedExecutionException rejected) {
                logger.error("ScannerThreadPool rejected beacon consumer: {}", rejected.getLocalizedMessage());
                logger.error("Stacktrace: {}", Log.getStackTraceString(rejected));
            }
            catch (Exception ex) {
                logger.error("Exception occurred while offering a BeaconConsumer to the scannerThreadPool: {}", ex.getLocalizedMessage());
                logger.error("StackTrace: {}", Log.getStackTraceString(ex));
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            // started is left true here, so a later start() returns early until stop() is called.
            actuallyStarted = false;
            // Turns the error code into a label for the log; any code not matched by the first
            // three tests gets the last label.
            String message = errorCode == ScanCallback.SCAN_FAILED_INTERNAL_ERROR ? "SCAN_FAILED_INTERNAL_ERROR" :
                                (errorCode == ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED ? "SCAN_FAILED_FEATURE_UNSUPPORTED" :
                                    (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED ? "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED" :
                                            "SCAN_FAILED_ALREADY_STARTED"));
            logger.error("Could not start scan, error code {}, message: {}", errorCode, message);
        }
    };
}

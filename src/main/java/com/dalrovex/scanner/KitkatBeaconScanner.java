/*
 * Runs a Bluetooth LE scan through the older BluetoothAdapter.startLeScan API and forwards each
 * advertisement to the shared scanner thread pool. start() and stop() toggle a started flag that
 * guards against re-entry and also gates the callback, so results arriving after stop() are
 * dropped. Each result is wrapped as RawBeaconData and handed to a BeaconConsumer that runs on the
 * pool, together with the crash resolver and the current beacon listener.
 */
package com.dalrovex.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.util.Log;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.utils.ThreadPoolHelper;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class KitkatBeaconScanner implements NativeIBeaconScanner {

    private static Logger logger = LoggerFactory.getLogger(KitkatBeaconScanner.class);

    private BluetoothAdapter bluetoothAdapter;

    private long lastStartedTimestamp;

    /**
     * True only when startLeScan accepted the scan, while started records only that start() was
     * called.
     */
    private boolean actuallyStarted;

    private boolean started = false;

    private BluetoothCrashResolver crashResolver;

    private GetDataListener<MovinScanResult> beaconListener;

    @Override
    public boolean getActuallyStartedState() {
        return actuallyStarted;
    }

    @Override
    public long getLastStartedTimestamp() {
        return lastStartedTimestamp;
    }

    public KitkatBeaconScanner(Context context, BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        // The callback field's initializer runs before this constructor body, so leScanCallback is
        // already non-null when it is handed to the crash resolver.
        crashResolver = new BluetoothCrashResolver(context, leScanCallback);
    }

    @Override
    public void setBeaconListener(GetDataListener<MovinScanResult> beaconListener) {
        this.beaconListener = beaconListener;
    }

    @Override
    public void start() {
        if (started) {
            return;
        }
        // Set before the scan attempt, so a failed start still blocks further start() calls until
        // stop() is called.
        started = true;
        // Recorded on every start, even when the scan then fails.
        lastStartedTimestamp = TimingProvider.getInstance().getTime();
        actuallyStarted = true;
        logger.verbose("Starting KitkatBeaconScanner");
        try {
            actuallyStarted = bluetoothAdapter.startLeScan(leScanCallback);
            if (!actuallyStarted) {
                logger.error("Could not start Le scan, it returned false. Bad state detected, should start again.");
            }
            // The resolver is started and told to restart scans after startLeScan, whatever that
            // call returned.
            crashResolver.start();
            crashResolver.setShouldRestartLeScan(true);
        } catch(Exception e) {
            logger.error("Error starting LE scan: {}", e.getLocalizedMessage());
            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
            actuallyStarted = false;
        }
    }

    @Override
    public void start(List<ScanFilter> scanFilters) {
        // The legacy scan call takes no filters, so the list is not used.
        start();
    }

    @Override
    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        logger.verbose("Stopping KitkatBeaconScanner");
        crashResolver.stop();
        bluetoothAdapter.stopLeScan(leScanCallback);
        crashResolver.setShouldRestartLeScan(false);
    }

    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Late callbacks that arrive after stop() are ignored here.
            if (!started) {
                logger.warn("KitkatBeaconScanner is not started, ignore bluetooth Le result");
                return;
            }
            if (ThreadPoolHelper.scannerThreadPool == null) {
                logger.error("Queue is null, cannot handle LeScan.");
                return;
            }
            RawBeaconData data = new RawBeaconData(device.getAddress(), rssi, scanRecord);

            try {
                // The consumer runs on the pool, so the work for each result happens off the
                // Bluetooth callback thread; if the pool refuses the task, the result is logged
                // and lost.
                ThreadPoolHelper.scannerThreadPool.execute(new BeaconConsumer(data, crashResolver, beaconListener));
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
    };
}

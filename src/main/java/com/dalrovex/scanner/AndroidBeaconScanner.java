/*
 * Wraps one native scanner, a LollipopBeaconScanner from API 21 and a KitkatBeaconScanner below
 * that. It relays the scanner's results to beaconListener and records when each one arrived. start
 * schedules a watchdog TimerTask through TimingProvider, and checkScanner compares lastResultTime
 * and the scanner's last start time with the current time. stop clears the watchdog under the same
 * lock, so a tick that runs after stop finds it null and returns.
 */
package com.dalrovex.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanFilter;
import android.content.Context;
import android.os.Build;

import com.dalrovex.maps.GetDataListener;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.List;
import java.util.TimerTask;

/**
 * Picks the native scanner for the API level and watches it: when a started scanner reports no
 * result for WATCHDOG_TIMEOUT ms, or failed to start, it is restarted and badScannerListener is
 * told.
 */
public class AndroidBeaconScanner implements IBeaconScanner, GetDataListener<MovinScanResult> {

    private static final Logger logger = LoggerFactory.getLogger(AndroidBeaconScanner.class);
    private static final int WATCHDOG_INTERVAL = 2000;
    private static final int WATCHDOG_TIMEOUT = 10000;

    public GetDataListener badScannerListener;

    private NativeIBeaconScanner scanner;
    private GetDataListener<MovinScanResult> beaconListener;
    private volatile long lastResultTime;
    private TimerTask watchdog;

    public AndroidBeaconScanner(Context context) {
        BluetoothAdapter adapter = null;
        if (context != null) {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager != null ? manager.getAdapter() : null;
        }
        // If the system service yields no adapter, the default adapter is tried. The result may
        // still be null and is handed to the scanner as it is.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            scanner = new LollipopBeaconScanner(adapter);
        } else {
            scanner = new KitkatBeaconScanner(context, adapter);
        }
        scanner.setBeaconListener(this);
    }

    @Override
    public void onGetData(MovinScanResult result, Exception exception) {
        // Callbacks carrying an exception refresh lastResultTime too, so the watchdog counts them
        // as activity.
        lastResultTime = TimingProvider.getInstance().getTime();
        GetDataListener<MovinScanResult> listener = beaconListener;
        if (listener != null) {
            listener.onGetData(result, exception);
        }
    }

    private void checkScanner() {
        long now = TimingProvider.getInstance().getTime();
        synchronized (this) {
            if (watchdog == null) {
                return;
            }
            // Counting from the later of the last result and the last start gives a fresh restart
            // a full WATCHDOG_TIMEOUT. For example, a restart at 50000 ms after a last result at
            // 20000 ms keeps the scanner until 60000 ms.
            long since = Math.max(lastResultTime, scanner.getLastStartedTimestamp());
            if (scanner.getActuallyStartedState() && now - since < WATCHDOG_TIMEOUT) {
                return;
            }
            logger.warn("Scanner gave no results for {} ms or did not start, restarting it", now - since);
            scanner.stop();
            scanner.start();
        }
        // The listener is called after the lock is released, with a null result and a null
        // exception as a bare signal.
        GetDataListener listener = badScannerListener;
        if (listener != null) {
            listener.onGetData(null, null);
        }
    }

    @Override
    public synchronized void start() {
        // A second start while running is ignored, so only one watchdog is ever scheduled.
        if (watchdog != null) {
            return;
        }
        scanner.start();
        watchdog = new TimerTask() {
            @Override
            public void run() {
                checkScanner();
            }
        };
        TimingProvider.getInstance().setInterval(WATCHDOG_INTERVAL, WATCHDOG_INTERVAL, watchdog);
    }

    @Override
    public void start(List<ScanFilter> filters) {
        // The filters are not used; the scan runs unfiltered.
        start();
    }

    @Override
    public synchronized void stop() {
        if (watchdog == null) {
            return;
        }
        // The task is unscheduled and cleared before the scanner stops, under the lock that
        // checkScanner takes, so no watchdog restart can follow a completed stop.
        TimingProvider.getInstance().unsetTimerTask(watchdog);
        watchdog = null;
        scanner.stop();
    }

    @Override
    public void setBeaconListener(GetDataListener<MovinScanResult> listener) {
        this.beaconListener = listener;
    }
}

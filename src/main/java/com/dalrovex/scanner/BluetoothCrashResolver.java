/*
 * Counts the distinct device addresses passed to notifyScannedDevice. At MAX_DISTINCT_DEVICES it
 * stops the LE scan and disables the default adapter. The state receiver then drives recovery: on
 * STATE_OFF it enables the adapter, and on STATE_ON it ends recovery and restarts the scan with
 * leScanCallback if shouldRestartLeScan is set. start must come first, because the trigger checks
 * started and the receiver is registered only there.
 */
package com.dalrovex.scanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Works around the Android 4.4 Bluetooth stack crash that follows seeing about 2000 distinct
 * devices: before the limit is reached, Bluetooth is switched off and on again, which clears the
 * stack's device table, and the LE scan is restarted if asked for.
 */
class BluetoothCrashResolver {

    private static final Logger logger = LoggerFactory.getLogger(BluetoothCrashResolver.class);
    private static final int MAX_DISTINCT_DEVICES = 1990;

    private final Context context;
    private final BluetoothAdapter.LeScanCallback leScanCallback;
    private final Set<String> distinctDevices = new HashSet<>();
    private boolean started;
    private boolean recovering;
    /**
     * The flag is read in the receiver's onReceive without the lock, hence volatile.
     */
    private volatile boolean shouldRestartLeScan;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // State changes outside a recovery are ignored, so the adapter is re-enabled only
            // after this class disabled it.
            if (!recovering || adapter == null) {
                return;
            }
            if (state == BluetoothAdapter.STATE_OFF) {
                adapter.enable();
            } else if (state == BluetoothAdapter.STATE_ON) {
                recovering = false;
                logger.info("Bluetooth recovered");
                if (shouldRestartLeScan) {
                    adapter.startLeScan(leScanCallback);
                }
            }
        }
    };

    BluetoothCrashResolver(Context context, BluetoothAdapter.LeScanCallback leScanCallback) {
        this.context = context;
        this.leScanCallback = leScanCallback;
    }

    synchronized void start() {
        if (!started && context != null) {
            // Registering only on the first start keeps the receiver from being registered twice,
            // and stop likewise unregisters it only once.
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        started = true;
    }

    synchronized void stop() {
        if (started && context != null) {
            context.unregisterReceiver(receiver);
        }
        started = false;
    }

    void setShouldRestartLeScan(boolean shouldRestartLeScan) {
        this.shouldRestartLeScan = shouldRestartLeScan;
    }

    synchronized void notifyScannedDevice(String address) {
        // Only a new address with the set at or above the limit goes on. For example, the 1990th
        // distinct address triggers a restart, while a repeat of a known address never does.
        if (!distinctDevices.add(address) || distinctDevices.size() < MAX_DISTINCT_DEVICES || recovering || !started) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        logger.warn("Seen {} distinct devices, restarting Bluetooth", distinctDevices.size());
        recovering = true;
        // The set is cleared as the restart begins, so counting starts over for the reset stack.
        distinctDevices.clear();
        adapter.stopLeScan(leScanCallback);
        adapter.disable();
    }
}

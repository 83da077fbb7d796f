package com.dalrovex.scanner;

import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.utils.Utils;

import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.UUID;

/**
 * Parses one advertisement. An iBeacon frame (Apple manufacturer data 0x4C00, type 0x02 0x15)
 * gives the identifier and tx power; a Kontakt.io scan response (service data 0xD00D) in the same
 * record adds beacon code, firmware and battery level. Records without an iBeacon frame are dropped.
 */
class BeaconConsumer implements Runnable {

    private final RawBeaconData data;
    private final BluetoothCrashResolver crashResolver;
    private final GetDataListener<MovinScanResult> listener;

    BeaconConsumer(RawBeaconData data, BluetoothCrashResolver crashResolver, GetDataListener<MovinScanResult> listener) {
        this.data = data;
        this.crashResolver = crashResolver;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (crashResolver != null) {
            crashResolver.notifyScannedDevice(data.address);
        }
        byte[] r = data.scanRecord;
        if (r == null || listener == null) {
            return;
        }
        MovinScanResult result = null;
        String code = null, firmware = null;
        int battery = 0;
        // AD structures: one length byte (covering type and payload), one type byte, then payload.
        for (int i = 0; i + 1 < r.length && r[i] != 0; i += (r[i] & 0xFF) + 1) {
            int len = r[i] & 0xFF, type = r[i + 1] & 0xFF, p = i + 2;
            if (i + len >= r.length) {
                break;
            }
            if (type == 0xFF && len >= 26 && r[p] == 0x4C && r[p + 1] == 0x00 && r[p + 2] == 0x02 && r[p + 3] == 0x15) {
                ByteBuffer b = ByteBuffer.wrap(r, p + 4, 21);
                UUID uuid = new UUID(b.getLong(), b.getLong());
                int major = b.getShort() & 0xFFFF;
                int minor = b.getShort() & 0xFFFF;
                byte txPower = b.get();
                result = new MovinScanResult(new BeaconIdentifier(uuid, major, minor), data.rssi, txPower,
                        Utils.calculateDistance(txPower, data.rssi), data.timestamp, data.address);
            } else if (type == 0x16 && len >= 10 && r[p] == 0x0D && r[p + 1] == (byte) 0xD0) {
                code = new String(r, p + 2, 4);
                firmware = String.format(Locale.ENGLISH, "%d.%d", r[p + 6], r[p + 7]);
                battery = r[p + 8] & 0xFF;
            }
        }
        if (result == null) {
            return;
        }
        if (code != null) {
            result.manufacturerDataPresent = true;
            result.manufacturer = "kontakt.io";
            result.beaconCode = code;
            result.firmwareVersion = firmware;
            result.batteryLevel = battery;
        }
        listener.onGetData(result, null);
    }
}

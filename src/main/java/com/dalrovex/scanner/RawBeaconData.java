package com.dalrovex.scanner;

/**
 * One advertisement as the Bluetooth stack delivered it, not yet parsed.
 */
class RawBeaconData {
    final String address;
    final int rssi;
    final byte[] scanRecord;
    final long timestamp;

    RawBeaconData(String address, int rssi, byte[] scanRecord) {
        this.address = address;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = com.dalrovex.utils.TimingProvider.getInstance().getTime();
    }
}

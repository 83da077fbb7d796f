/*
 * Holds one beacon sighting. Identifier, RSSI, transmit power, estimated distance, timestamp and
 * address are fixed by the constructor. The package-private fields below are filled in afterwards
 * by code in this package; MovinProximityEngine sets proximity and copies this metadata onto the
 * results it creates for missing beacons.
 */
package com.dalrovex.scanner;

import com.dalrovex.maps.BeaconIdentifier;

public class MovinScanResult {
	private BeaconIdentifier beaconIdentifier;
	private int rssi;
	private byte txPower;
	/**
	 * Estimated distance. MovinProximityEngine reads -1 as no distance and labels the result
	 * UNKNOWN.
	 */
	private double distance;
	private long timestamp;
	private String address;

	String beaconCode;
	boolean manufacturerDataPresent = false;
	String manufacturer = "unknown";

	int batteryLevel;

	String firmwareVersion;

	/**
	 * Stays UNKNOWN until MovinProximityEngine classifies the result.
	 */
	BeaconProximity proximity = BeaconProximity.UNKNOWN;

	int scanResultCount = 1;

	public MovinScanResult(BeaconIdentifier beaconIdentifier, int rssi,
						   byte txPower, double distance, long timestamp, String address) {
		this.beaconIdentifier = beaconIdentifier;
		this.rssi = rssi;
		this.txPower = txPower;
		this.distance = distance;
		this.timestamp = timestamp;
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public int getBatteryLevel() {
		return batteryLevel;
	}

	public String getBeaconCode() {
		return beaconCode;
	}

	public BeaconIdentifier getBeaconIdentifier() {
		return beaconIdentifier;
	}

	public double getDistance() {
		return distance;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public BeaconProximity getProximity() {
		return proximity;
	}

	public int getRssi() {
		return rssi;
	}

	public int getScanResultCount() {
		return scanResultCount;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public byte getTxPower() {
		return txPower;
	}

	public boolean hasManufacturerData() {
		return manufacturerDataPresent;
	}
}

/*
 * Read-only holder that pairs a MovinBeacon with the measurement that ranged it: distance, RSSI,
 * proximity class, identifier and the underlying scan result. All values are set in the
 * constructor and are only exposed through getters.
 */
package com.dalrovex.scanner;

import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.MovinBeacon;

public class MovinRangedBeacon {
	private MovinBeacon beacon;
	private double distance;
	private int rssi;
	private BeaconProximity proximity;
	private BeaconIdentifier beaconIdentifier;
	/**
	 * Gives access to fields not copied here, such as the timestamp, battery level or firmware
	 * version.
	 */
	private MovinScanResult rawScanResult;

	public MovinRangedBeacon(MovinBeacon beacon, double distance, int rssi,
							 BeaconProximity proximity, BeaconIdentifier beaconIdentifier,
							 MovinScanResult rawScanResult) {
		this.beacon = beacon;
		this.distance = distance;
		this.rssi = rssi;
		this.proximity = proximity;
		this.beaconIdentifier = beaconIdentifier;
		this.rawScanResult = rawScanResult;
	}

	public MovinBeacon getBeacon() {
		return beacon;
	}

	public BeaconIdentifier getBeaconIdentifier() {
		return beaconIdentifier;
	}

	public double getDistance() {
		return distance;
	}

	public BeaconProximity getProximity() {
		return proximity;
	}

	public MovinScanResult getRawScanResult() {
		return rawScanResult;
	}

	public int getRssi() {
		return rssi;
	}
}

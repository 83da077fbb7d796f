/*
 * Turns batches of beacon scan results into proximity classes and passes them on to listeners. The
 * constructor creates a BufferedBeaconScanner and registers this engine with it, so each batch
 * arrives in onGetData. There the batch is compared with the previous one in lastResults, every
 * result is labelled IMMEDIATE, NEAR, FAR or UNKNOWN, and the list goes to a copy of the listeners
 * outside the lock. start and stop count listeners: the first start starts the scanner, and the
 * last stop stops it and clears the history.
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MovinProximityEngine implements GetDataListener<List<MovinScanResult>> {
	private static Logger logger = LoggerFactory.getLogger(MovinProximityEngine.class);

	private List<GetDataListener<List<MovinScanResult>>> listeners;
	/**
	 * Holds the result per beacon from the previous batch. It is read for hysteresis and to find
	 * beacons that stopped reporting, and it is replaced whole after each batch.
	 */
	private Map<BeaconIdentifier, MovinScanResult> lastResults;
	private BufferedBeaconScanner bufferedScanner;

	/**
	 * Distance bounds for the classes. A hysteresis raises a bound only when the beacon already
	 * held that class. With these values, a beacon at 1.3 stays IMMEDIATE if it was IMMEDIATE and
	 * otherwise becomes NEAR. A beacon at 5 stays NEAR only if it was NEAR, since the limit is 4 +
	 * 2 = 6.
	 */
	private static float immediateRange = 1;
	private static float immediateHysteresis = .5f;
	private static float nearRange = 4;
	private static float nearHysteresis = 2;

	public MovinProximityEngine(Context context) {
		this.listeners = new ArrayList<>();
		this.lastResults = new HashMap<>();
		this.bufferedScanner = new BufferedBeaconScanner(context);
		this.bufferedScanner.setListener(this);
	}

	@Override
	public void onGetData(List<MovinScanResult> results, Exception exception) {
		long currentTime = TimingProvider.getInstance().getTime();

		// The identifiers that did report in this batch. The loop below treats any beacon not in it
		// as missing.
		Set<BeaconIdentifier> reportedBeaconIdentifiers = new HashSet<>();
		for (MovinScanResult result : results) {
			reportedBeaconIdentifiers.add(result.getBeaconIdentifier());
		}
		List<GetDataListener<List<MovinScanResult>>> listenersCopy;
		List<MovinScanResult> outResults = new ArrayList<>();

		synchronized (this) {
			// Stopped meanwhile: a batch already under way must not refill the history that stop
			// cleared.
			if (listeners.isEmpty()) {
				return;
			}
			/* Find beacons in lastResults which have not received a scan response now */
			for (Map.Entry<BeaconIdentifier, MovinScanResult> entry : lastResults
					.entrySet()) {
				MovinScanResult lastResult = entry.getValue();
				// A beacon already marked missing is skipped. So it gets one UNKNOWN result and
				// then, if it is still absent, drops out of the history built below.
				if (lastResult.getProximity() == BeaconProximity.UNKNOWN) {
					continue;
				}
				if (!reportedBeaconIdentifiers.contains(entry.getKey())) {
					// Distance -1 makes the loop below classify this result as UNKNOWN. Identity
					// and metadata are copied from the last result, and the timestamp is the batch
					// time.
					MovinScanResult emptyResult = new MovinScanResult(
							lastResult.getBeaconIdentifier(),
							0,
							lastResult.getTxPower(),
							-1,
							currentTime,
							lastResult.getAddress()
					);
					emptyResult.beaconCode = lastResult.getBeaconCode();
					emptyResult.proximity = BeaconProximity.UNKNOWN;
					emptyResult.manufacturerDataPresent = lastResult.hasManufacturerData();
					emptyResult.batteryLevel = lastResult.getBatteryLevel();
					emptyResult.firmwareVersion = lastResult.getFirmwareVersion();
					emptyResult.manufacturer = lastResult.getManufacturer();
					// Added to the incoming list itself so that the classification loop also sees
					// it.
					results.add(emptyResult);
				}
			}

			Map<BeaconIdentifier, MovinScanResult> lastScansCopy = new HashMap<>();
			for (MovinScanResult result : results) {
				BeaconProximity lastImmediate;
				// A beacon with no history counts as previously UNKNOWN, so no hysteresis applies
				// when it is first seen.
				if (lastResults.containsKey(result.getBeaconIdentifier())) {
					MovinScanResult lastResult = lastResults.get(result.getBeaconIdentifier());
					lastImmediate = lastResult.getProximity();
				} else {
					lastImmediate = BeaconProximity.UNKNOWN;
				}
				double distance = result.getDistance();
				BeaconProximity proximity;
				if (distance == -1) {
					proximity = BeaconProximity.UNKNOWN;
				} else if (distance < immediateRange) {
					proximity = BeaconProximity.IMMEDIATE;
				} else if (distance < nearRange) {
					// Stay immediate within the hysteresis margin
					if (lastImmediate == BeaconProximity.IMMEDIATE &&
							(distance < immediateRange + immediateHysteresis)) {
						proximity = BeaconProximity.IMMEDIATE;
					} else {
						proximity = BeaconProximity.NEAR;
					}
				} else {
					// Stay near within the hysteresis margin
					if (lastImmediate == BeaconProximity.NEAR &&
							(distance < nearRange + nearHysteresis)) {
						proximity = BeaconProximity.NEAR;
					} else {
						proximity = BeaconProximity.FAR;
					}
				}
				result.proximity = proximity;
				outResults.add(result);
				lastScansCopy.put(result.getBeaconIdentifier(), result);
			}
			lastResults = lastScansCopy;
			// Listeners are called on a copy outside the lock, so a start or stop made from a
			// callback cannot change the list being iterated.
			listenersCopy = new ArrayList<>(listeners);
		}

		for (GetDataListener<List<MovinScanResult>> listener : listenersCopy) {
			listener.onGetData(outResults, null);
		}
	}

	public void start(GetDataListener<List<MovinScanResult>> listener) {
		boolean first;
		synchronized (this) {
			listeners.add(listener);
			first = listeners.size() == 1;
		}
		// Only the change from zero listeners to one starts the scanner.
		if (first) {
			bufferedScanner.start();
		}
	}

	public void stop(GetDataListener<List<MovinScanResult>> listener) {
		boolean last;
		synchronized (this) {
			listeners.remove(listener);
			last = listeners.size() == 0;
		}
		if (last) {
			// History is cleared after the scanner stops. Together with the empty-listener check
			// in onGetData, this keeps a batch still in flight from refilling it.
			bufferedScanner.stop();
			synchronized (this) {
				lastResults.clear();
			}
		}
	}
}

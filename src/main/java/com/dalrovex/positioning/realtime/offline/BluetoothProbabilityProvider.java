/*
 * Turns beacon scans into a set of per-beacon probability providers whose values are summed. While
 * started, it listens to the scanner. Each ranged result replaces all children, under the lock
 * object shared through setLock, with one provider per usable beacon. It then marks whether fresh
 * probabilities exist. Scans that arrive while the composite is locked are dropped, so a running
 * position search sees a stable set.
 */
package com.dalrovex.positioning.realtime.offline;

import com.dalrovex.maps.BeaconIdentifier;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.positioning.realtime.offline.database.PositioningDatabase;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.List;

public class BluetoothProbabilityProvider extends CompositeProbabilityProvider<BeaconProbabilityProvider> implements MovinBeaconScannerListener {

  private static Logger logger = LoggerFactory.getLogger(BluetoothProbabilityProvider.class);
  private boolean hasNewProbabilitiesFlag = false;
  private MovinBeaconScanner scanner;
  private PositioningDatabase database;
  private MovinMap map;

  BluetoothProbabilityProvider(MovinMap map, MovinBeaconScanner scanner, PositioningDatabase database) {
    // Sum merge: two beacons scoring 0.02 and 0.03 at a point give 0.05 there.
    super((d1, d2) -> {
      return d1 + d2;
    });
    this.map = map;
    this.scanner = scanner;
    this.database = database;
  }

  @Override
  public void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon nearest) {
  }

  @Override
  public void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> rangedBeacons) {
    // A locked composite is mid-search; this scan is discarded, not queued for later.
    if (this.isLocked()) {
      logger.debug("Merger is locked, ignoring {} scan results", rangedBeacons.size());
      return;
    }
    // The same monitor that lock and unlock synchronize on, so rebuilding the children cannot
    // overlap a lock change.
    synchronized (this.getLock()) {
      // Clear old beacon probability providers
      this.clearChildren();

      logger.debug("Processing {} scan results", rangedBeacons.size());

      // Add new beacon probability providers
      for (MovinRangedBeacon rangedBeacon : rangedBeacons) {
        BeaconIdentifier beaconIdentifier = rangedBeacon.getBeaconIdentifier();
        double rssi = rangedBeacon.getRssi();

        // Only beacons marked for positioning and with a usable reading contribute; the others are
        // silently dropped.
        if (rangedBeacon.getBeacon() == null || rangedBeacon.getBeacon().getProperties().optBoolean("isPositioning") == false || rssi == 0 || rangedBeacon.getDistance() < 0) {
          continue;
        }
        

        // Shuffled beacons are looked up by the identifier stored on the beacon rather than the
        // ranged one.
        if (rangedBeacon.getBeacon().isShuffled()) {
          beaconIdentifier = rangedBeacon.getBeacon().getIdentifier();
        }

        // Beacons unknown to the database add nothing to the sum.
        if (this.database.isBeaconKnown(beaconIdentifier)) {
          BeaconProbabilityProvider beaconProvider = new BeaconProbabilityProvider(this.map, beaconIdentifier, rssi, database);
          
          this.addChild(beaconProvider);
        }
      }

      // Update the hasNewProbabilities flag
      hasNewProbabilitiesFlag = this.getChildren().size() > 0 ? true : false;
    }

  }

  @Override
  public boolean hasNewProbabilities() {
    // The flag is reset on each call, so the results of a scan are reported as new only once.
    boolean returnValue = hasNewProbabilitiesFlag;
    hasNewProbabilitiesFlag = false;
    return returnValue;
  }

  @Override
  public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
    // Always declines, so this listener never accepts a ranged beacon as nearest.
    return false;
  }
  
  @Override
  public void onStart() {
    logger.debug("Bluetooth probability provider will start.");
    // The scanner is registered before the base hook runs; onStop unregisters in the same order.
    scanner.start(this);
    super.onStart();
  }
  
  @Override
  public void onStop() {
    logger.debug("Bluetooth probability provider will stop.");
    scanner.stop(this);
    super.onStop();
  }

}

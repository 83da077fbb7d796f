/*
 * Callbacks MovinBeaconScanner uses to report ranged beacons and nearest-beacon changes, and to
 * ask which ranged beacon may count as nearest.
 */
package com.dalrovex.scanner;

import java.util.List;

public interface MovinBeaconScannerListener {
    void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon);

    void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> beacons);

    boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon);
}

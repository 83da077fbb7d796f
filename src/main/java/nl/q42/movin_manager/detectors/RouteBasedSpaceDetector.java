/*
 * Decides which space each listener is in from beacon scans, and holds the current space until a
 * switch is plausible. For each scan, didRangeBeacons reorders the beacons per listener, giving a
 * bonus to that listener's last selected beacon; rangedBeaconsForListener then walks them in
 * order. The first valid beacon is taken when it lies in the held space or when no space is held.
 * A beacon in another space wins only if the held space's confirmation is older than its settled
 * time, or if the new spot is reachable on foot within the elapsed time. Per-listener maps keep
 * the selected beacon, its position, timestamps and an out-of-space flag.
 */
package nl.q42.movin_manager.detectors;

import com.dalrovex.geojson.GeoShape;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinBeacon;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.positioning.MovinSpaceDetectorListener;
import com.dalrovex.positioning.spacedetector.BaseSpaceDetector;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RouteBasedSpaceDetector extends BaseSpaceDetector
    implements MovinBeaconScannerListener {
  private static final Logger logger = LoggerFactory.getLogger(RouteBasedSpaceDetector.class);
  private MovinBeaconScanner scanner;
  /**
   * Per listener, the time its space was last confirmed. It is set on a space change, or when the
   * first valid beacon of a scan was selected.
   */
  private Map<MovinSpaceDetectorListener, Long> selectedTimestampPerListener = new HashMap();
  /**
   * Position of the beacon that last confirmed the space; route checks start from here.
   */
  private Map<MovinSpaceDetectorListener, FloorPosition> selectedBeaconPositionPerListener =
          new HashMap();
  /**
   * Last selected beacon, which gets the distance bonus on the next scan; it is replaced on every
   * non-null selection.
   */
  private Map<MovinSpaceDetectorListener, MovinBeacon> selectedBeaconPerListener = new HashMap();
  /**
   * Time of the listener's first non-null selection; it is set once and not reset.
   */
  private Map<MovinSpaceDetectorListener, Long> firstFixTimestampPerListener = new HashMap();
  /**
   * Set when the listener was told null, so the next space is reported even if it equals the
   * stored one.
   */
  private Map<MovinSpaceDetectorListener, Boolean> outOfSpacePerListener = new HashMap();
  /**
   * Null until navigation nodes load; while it is null, every route check reports
   * Double.MAX_VALUE.
   */
  private CustomRouter router;
  private double walkSpeed;
  /**
   * Amount subtracted from the last selected beacon's ranged distance when reordering.
   */
  private double currentBeaconBonus = 0.0D;

  public RouteBasedSpaceDetector(MovinMap map, MovinBeaconScanner scanner, double walkSpeed, double currentBeaconBonus) {
    super(map);
    this.scanner = scanner;
    this.scanner.addMap(map, null);
    this.walkSpeed = walkSpeed;
    this.currentBeaconBonus = currentBeaconBonus;
  }

  /**
   * Returns the list itself when no beacon was selected yet. Otherwise it returns a sorted copy in
   * which the prior beacon's distance is reduced by the bonus, floored at 0. E.g. with a bonus of
   * 2, a prior beacon at 3.5 sorts before another at 2.0, since 1.5 < 2.0.
   */
  private List applyNearestBeaconBonus(List list, final MovinSpaceDetectorListener listener) {
    final MovinBeacon priorBeacon = selectedBeaconPerListener.get(listener);
    if (priorBeacon == null) {
      return list;
    }
    ArrayList copy = new ArrayList(list);

    //Sort with updated distances

    Collections.sort(copy, new Comparator<MovinRangedBeacon>() {

      @Override
      public int compare(MovinRangedBeacon lhs, MovinRangedBeacon rhs) {

        // Beacons with a negative distance sort after every beacon with a non-negative one.
        if (lhs.getDistance() < 0 && rhs.getDistance() >= 0) {
          return 1;
        }
        if (rhs.getDistance() < 0 && lhs.getDistance() >= 0) {
          return -1;
        }

        double l = lhs.getDistance();
        double r = rhs.getDistance();

        // The prior beacon is matched by reference, and at most one side of a comparison gets the
        // bonus.
        if (priorBeacon == lhs.getBeacon()) {
          l = Math.max(0, lhs.getDistance() - currentBeaconBonus);
        } else if (priorBeacon == rhs.getBeacon()) {
          r = Math.max(0, rhs.getDistance() - currentBeaconBonus);
        }

        if (l < r) return -1;
        if (l > r) return +1;
        return 0;
      }
    });
    return copy;
  }

  private List findSpaces(GeoShape shape, float floor) {
    return map.getEntitiesInShape(shape, floor);
  }

  private List findSpaces(FloorPosition position) {
    return this.findSpaces(position.position, position.floor);
  }

  /**
   * Beacons tagged STAIRCASE, in any case, are placed one floor up when the previous selected
   * position was above the beacon's floor. E.g. a previous floor of 3 and a staircase beacon on
   * floor 1 give floor 2. All other beacons keep their own position.
   */
  private FloorPosition getBeaconPosition(MovinBeacon beacon, MovinSpaceDetectorListener listener) {
    if (beacon.getProperties().optString("tag", "").equalsIgnoreCase("STAIRCASE")) {
      FloorPosition previousPosition = selectedBeaconPositionPerListener.get(listener);
      if (previousPosition == null || previousPosition.floor <= beacon.getPosition().floor) {
        return beacon.getPosition();
      } else {
        return new FloorPosition(
                beacon.getPosition().floor + 1.0F, beacon.getPosition().position);
      }
    } else {
      return beacon.getPosition();
    }
  }

  private void rangedBeaconsForListener(List beacons, MovinSpaceDetectorListener listener) {
    logger.debug("\r\n\r\nNew scan results {}", beacons.size());

    // Stays true until a beacon from another space is rejected. After that, a selection of the
    // held space keeps the old timestamp, so the uncertain time keeps growing over later scans.
    boolean updateTimestamp = true;
    Double newFragmentTime;
    for (Iterator iterator = beacons.iterator(); iterator.hasNext(); ) {
      MovinRangedBeacon beacon = (MovinRangedBeacon) iterator.next();
      // Beacons without a beacon or position are skipped.
      if (this.isValidNearestBeacon(this.scanner, beacon)) {

        FloorPosition beaconPosition = getBeaconPosition(beacon.getBeacon(), listener);
        List spaces = this.findSpaces(beaconPosition);

        MovinEntity entity = selectSpace(listener, spaces);

        // Only a beacon resolving to a different space than the held one, including no space,
        // needs the time check. With no held space the first valid beacon is taken directly.
        if (spacePerListener.get(listener) != null && spacePerListener.get(listener) != entity) {
          // Seconds since the held space was last confirmed, which is how long the new space may
          // have been competing.
          newFragmentTime =
                  (System.currentTimeMillis() - this.selectedTimestampPerListener.get(listener)) / 1000.0D;
          // Seconds between the first fix and the held space's last confirmation, capped at 15;
          // e.g. a first fix at 0 s and a last confirmation at 40 s give 15.
          double certainTime = Math.min(
                  (this.selectedTimestampPerListener.get(listener)
                          - this.firstFixTimestampPerListener.get(listener)) / 1000.0D, 15.0D);
          // Walking time in seconds from the held beacon position to the new one: 0 when adjacent,
          // Double.MAX_VALUE when no route is found.
          Double timeBetweenSpaces =
                  this.timeBetweenRooms(
                          listener,
                          this.selectedBeaconPositionPerListener.get(listener),
                          this.spacePerListener.get(listener),
                          beaconPosition,
                          entity,
                          newFragmentTime);

          // Switch when the new space lasted longer than the held one, or it can be reached in that time
          boolean canSelect = (newFragmentTime > certainTime || timeBetweenSpaces <= newFragmentTime);
          String decision = String.format(Locale.ENGLISH, "\r\n" +
                          "Uncertain duration: %.1f\r\n" +
                          "Certain duration: %.1f\r\n" +
                          "Time between rooms: %.1f\r\n" +
                          "Time to check for: %.1f\r\n" +
                          "Can select this entity? %s\r\n" +
                          "New floor: %.0f\r\n" +
                          "Old floor: %.0f",
                  newFragmentTime, certainTime, timeBetweenSpaces, newFragmentTime,
                  canSelect ? "yes" : "no", beaconPosition.floor, this.selectedBeaconPositionPerListener.get(listener).floor);
          logger.debug(decision);

          // Switches on the first acceptable beacon and ends this scan; e.g. 4 s uncertain, 15 s
          // certain and 3 s walking selects, because 3 <= 4.
          if (canSelect) {
            selectedSpace(listener, entity, beaconPosition, beacon.getBeacon(), updateTimestamp);
            return;
          }

          // A rejected beacon moves on to the next one and stops later selections from refreshing
          // the timestamp.
          updateTimestamp = false;
          continue;
        }

        //Default select the same entity again
        //Default select first entity
        selectedSpace(listener, entity, beaconPosition, beacon.getBeacon(), updateTimestamp);
        logger.debug("Selected the same or first entity.");
        return;
      }
    }

    //Forget
    selectedSpace(listener, null, null, null, false);
  }

  /**
   * Returns the first space the listener accepts, in the order given, or null when none does or
   * the list is empty.
   */
  private MovinEntity selectSpace(MovinSpaceDetectorListener listener, List spaces) {
    for (Object space : spaces) {
      MovinEntity entity = (MovinEntity) space;
      if (listener.isValidSpace(entity)) {
        return entity;
      }
    }

    return null;
  }

  /**
   * A null entity notifies null and marks the listener out of space; the stored space and timestamps
   * stay. The listener hears only real changes, and the first space after a null. The first fix time
   * is set once per listener.
   */
  private void selectedSpace(
          MovinSpaceDetectorListener listener,
          MovinEntity entity,
          FloorPosition position,
          MovinBeacon beacon,
          boolean updateTimestamp) {
    if (entity == null) {
      outOfSpacePerListener.put(listener, true);
      listener.didDetectSpace(null);
    } else {
      if (firstFixTimestampPerListener.get(listener) == null) {
        firstFixTimestampPerListener.put(listener, System.currentTimeMillis());
      }

      // remove clears the flag whether it was set or not, so it only triggers one report.
      boolean wasOutOfSpace = Boolean.TRUE.equals(outOfSpacePerListener.remove(listener));
      boolean spaceChanged = spacePerListener.get(listener) != entity;
      if (spaceChanged || wasOutOfSpace) {
        spacePerListener.put(listener, entity);
        listener.didDetectSpace(entity);
      }

      selectedBeaconPerListener.put(listener, beacon);

      // The position is stored together with the timestamp, so both describe the same
      // confirmation.
      if (spaceChanged || updateTimestamp) {
        selectedTimestampPerListener.put(listener, System.currentTimeMillis());
        selectedBeaconPositionPerListener.put(listener, position);
      }
    }
  }

  private double timeBetweenRooms(
          MovinSpaceDetectorListener listener,
          FloorPosition fromPosition,
          MovinEntity fromEntity,
          FloorPosition toPosition,
          MovinEntity toEntity,
          double maxTime) {
    // The search radius is walkSpeed times the allowed time, but at least 125; e.g. a walkSpeed of
    // 1.4 and 10 s give 14, which is raised to 125.
    double maxDistance = this.walkSpeed * maxTime;
    logger.debug("Max distance: {}, maxTime: {}, walkSpeed: {}", maxDistance, maxTime, this.walkSpeed);
    maxDistance = Math.max(maxDistance, 125.0D);

    CustomRoute route =
            this.router == null
                    ? null
                    : this.router.tryGetShortestRoute(fromPosition, toPosition, maxDistance, listener);
    // A missing or empty route returns Double.MAX_VALUE, which leaves the switch to the
    // elapsed-time test alone.
    return route != null && route.getPath().size() != 0
            ? (route.isAdjacent() ? 0.0D : route.getDistance() / this.walkSpeed)
            : Double.MAX_VALUE;
  }

  /**
   * Nearest-beacon changes are ignored; decisions use the full ranging results.
   */
  @Override
  public void didChangeNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
  }

  @Override
  public void didRangeBeacons(MovinBeaconScanner scanner, List beacons) {
    // Iterates over a snapshot and rechecks membership, so a listener removed during a callback is
    // skipped and the collection may change during the loop.
    Iterator iterator = new ArrayList(this.listeners).iterator();

    while (iterator.hasNext()) {
      MovinSpaceDetectorListener listener = (MovinSpaceDetectorListener) iterator.next();
      if (!this.listeners.contains(listener)) {
        continue;
      }
      List list = applyNearestBeaconBonus(beacons, listener);
      this.rangedBeaconsForListener(list, listener);
    }
  }

  @Override
  public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon beacon) {
    return beacon.getBeacon() != null && beacon.getBeacon().getPosition() != null;
  }

  @Override
  protected void loadCustomResources(final SuccessListener listener) {
    // The router is created only after navigation nodes download successfully. Base loading
    // continues either way, so detection can run without routes.
    this.map.downloadNavigationNodes(
            new SuccessListener() {
              @Override
              public void onResult(boolean success, Exception error) {
                if (success) {
                  RouteBasedSpaceDetector.this.router = new CustomRouter(map);
                }

                RouteBasedSpaceDetector.super.loadCustomResources(listener);
              }
            });
  }

  @Override
  protected void onStart() {
    // Registers this detector with the scanner; onStop unregisters it.
    this.scanner.start(this);
  }

  @Override
  protected void onStop() {
    this.scanner.stop(this);
  }
}

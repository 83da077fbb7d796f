package com.dalrovex.positioning.spacedetector;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.MovinBeacon;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.positioning.MovinSpaceDetectorListener;
import com.dalrovex.scanner.MovinBeaconScanner;
import com.dalrovex.scanner.MovinBeaconScannerListener;
import com.dalrovex.scanner.MovinRangedBeacon;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A space detector that uses walking routes to decide when to switch spaces.
 * This space detector takes a walk speed and determines for how long it stays in a space until it decides
 * if it should select a new space.
 *
 * When the nearest beacon points to another space it calculates a route from the last position to the
 * new position and calculates how long it takes to walk that route. If that route could have been walked
 * since the current space was entered, or the detector has stayed in the current space long enough,
 * the new space is reported.
 */
public class RouteBasedSpaceDetector extends BaseSpaceDetector implements MovinBeaconScannerListener {
    private static final Logger logger = LoggerFactory.getLogger(RouteBasedSpaceDetector.class);

    private MovinBeaconScanner scanner;
    private CustomRouter router;
    /**
     * The speed that the user is expected to walk.
     */
    private double walkSpeed;
    /**
     * The maximum distance that the scanner might be inaccurate in meters.
     */
    double beaconDistanceOffset;

    /**
     * Every map below is keyed by listener, so each listener keeps its own space, enter time, last
     * position and last beacon, and they never affect each other.
     */
    private Map<MovinSpaceDetectorListener, Long> spaceEnterTimes = new HashMap<>();
    private Map<MovinSpaceDetectorListener, FloorPosition> lastPositions = new HashMap<>();
    private Map<MovinSpaceDetectorListener, MovinBeacon> lastBeacons = new HashMap<>();
    private Map<MovinSpaceDetectorListener, Long> firstDetectTimes = new HashMap<>();
    private Map<MovinSpaceDetectorListener, Boolean> outOfSpace = new HashMap<>();

    public RouteBasedSpaceDetector(MovinMap map, MovinBeaconScanner scanner, double averageWalkSpeedMetersPerSecond, double beaconDistanceOffset) {
        super(map);
        this.scanner = scanner;
        this.scanner.addMap(map, null);
        this.walkSpeed = averageWalkSpeedMetersPerSecond;
        this.beaconDistanceOffset = beaconDistanceOffset;
    }

    /**
     * Updates the internal detected entity and calls the didDetectSpace function.
     * @param _entity The new entity that is detected.
     * @param beacon The beacon that is used to detect it.
     * @param forceUpdate If this is true the last position also gets updated even if it's the same right as the entity.
     */
    private void updateDetectedSpace(MovinSpaceDetectorListener listener, MovinEntity _entity, FloorPosition newLastPosition, MovinBeacon beacon, boolean forceUpdate) {
        // A null entity reports "no space" and marks the listener as out of space. The next
        // non-null detection is then reported again, even if it is the same entity as before.
        if(_entity == null) {
            listener.didDetectSpace(null);
            outOfSpace.put(listener, true);
        }
        else {
            // The first detection time is set once per listener and is never reset here.
            if(firstDetectTimes.get(listener) == null) {
                firstDetectTimes.put(listener, System.currentTimeMillis());
            }
            boolean spaceChanged = spacePerListener.get(listener) != _entity;
            if(spaceChanged || outOfSpace.get(listener)) {
                spacePerListener.put(listener, _entity);
                listener.didDetectSpace(_entity);
            }

            lastBeacons.put(listener, beacon);
            // The enter time and last position are refreshed when the space changed or when
            // forceUpdate is set.
            if(spaceChanged || forceUpdate) {
                spaceEnterTimes.put(listener, System.currentTimeMillis());

                lastPositions.put(listener, newLastPosition);
            }

            outOfSpace.put(listener, false);
        }
    }

    private void checkScanResults(List<MovinRangedBeacon> list, MovinSpaceDetectorListener listener) {
        logger.debug("\r\n\r\nNew scan results!!!! {}", list.size());
        // Stays true as long as no candidate beacon has been skipped.
        boolean isFirstCandidate = true;
        for (int i = 0; i < list.size(); ++i) {
            MovinRangedBeacon beacon = list.get(i);
            if(isValidNearestBeacon(scanner, beacon)) {
                // Get the position and entity that corresponds to this beacon.
                MovinBeacon b = beacon.getBeacon();
                FloorPosition pos = b.getPosition();
                // A staircase beacon is moved one floor up when the last position is on a higher
                // floor than the beacon. For example, last floor 2 and beacon floor 1 gives floor
                // 2.
                if(b.getProperties().optString("tag", "").equalsIgnoreCase("STAIRCASE")) {
                    FloorPosition lastPosition = lastPositions.get(listener);
                    if(lastPosition != null && !(lastPosition.floor <= b.getPosition().floor)) {
                        float f = b.getPosition().floor + 1;
                        pos = new FloorPosition(f, b.getPosition().position);
                    }
                }

                MovinEntity entity = null;
                // Check to see if this position is valid for this space detector.
                for (MovinEntity e : map.getEntitiesInShape(pos.position, pos.floor)) {
                    if (listener.isValidSpace(e)) {
                        entity = e;
                        break;
                    }
                }

                // What if this is the same or the first entity.
                if(spacePerListener.get(listener) == null || spacePerListener.get(listener) == entity) {
                    updateDetectedSpace(listener, entity, pos, beacon.getBeacon(), isFirstCandidate);
                    logger.debug("Selected the same or first entity.");
                    return;
                }

                // The time since the current space was entered.
                double maxTime = (System.currentTimeMillis() - spaceEnterTimes.get(listener)) / 1000.0;
                // Seconds from the first detection until the current space was entered. For
                // example, first detected at 0 s and entered at 40 s gives 40, which the cap below
                // turns into 15.
                double currentSpaceDuration = (spaceEnterTimes.get(listener) - firstDetectTimes.get(listener)) / 1000.0;
                double certainSpaceDuration = Math.min(currentSpaceDuration, 15.0); // The certain duration is capped at 15 seconds.

                FloorPosition fromPos = lastPositions.get(listener);
                long startTime = System.currentTimeMillis();

                // For example, 1.4 m/s over 10 s gives 14 m, which the minimum below raises to
                // 125.
                double maxDistance = walkSpeed * maxTime;
                logger.debug("Max distance: {}, maxTime: {}, walkSpeed: {}", maxDistance, maxTime, walkSpeed);
                maxDistance = Math.max(maxDistance, 125); // Use a minimum search distance of 125.
                // Get the route from the last position and calculate the time it will take to walk that route at the desired speed.

                CustomRoute route;
                double timeBetweenRooms;
                // With no route, or an empty path, only the time in the current space can allow a
                // switch.
                if(router != null && (route = router.tryGetShortestRoute(fromPos, pos, maxDistance, listener)) != null && route.getPath().size() != 0) {
                    logger.debug("Route distance: {}, entities adjacent? {}", route.getDistance(), route.isAdjacent());
                    if(route.isAdjacent()) {
                        // Make timeBetweenRooms 0 so that it will always be shorter than maxTime.
                        timeBetweenRooms = 0;
                    }
                    else {
                        // Get the time to walk the route.
                        timeBetweenRooms = route.getDistance() / walkSpeed;
                    }
                }
                else {
                    // We could not calculate the route so we continue by setting the time between rooms to the largest number possible.
                    // This is so that it will always be larger than the maxTime.
                    timeBetweenRooms = Double.MAX_VALUE;
                }
                long endTime = System.currentTimeMillis();
                logger.debug(String.format(Locale.ENGLISH, "\r\nUncertain duration: %.1f\r\nCertain duration: %.1f\r\nTime between rooms: %.1f\r\nTime to check for: %.1f\r\nRoute calculation time: %d\r\nCan select this entity? %s\r\nNew floor: %.0f\r\nOld floor: %.0f",
                        maxTime, certainSpaceDuration, timeBetweenRooms, maxTime, (endTime - startTime),
                        (timeBetweenRooms <= maxTime || maxTime > (2*certainSpaceDuration)) ? "yes" : "no",
                        beacon.getBeacon().getPosition().floor,
                        fromPos.floor));
                // Check if we can forget about the original entity.
                if(maxTime > certainSpaceDuration || timeBetweenRooms <= maxTime) {
                    updateDetectedSpace(listener, entity, pos, beacon.getBeacon(), isFirstCandidate);
                    return;
                }
                // Later candidates no longer force the enter time and last position to refresh.
                isFirstCandidate = false;
            }
        }

        // None of the beacons worked we now update to null.
        updateDetectedSpace(listener, null, null, null, false);
    }

    @Override
    public void didChangeNearestBeacon(MovinBeaconScanner scanner, final MovinRangedBeacon beacon) {

    }

    @Override
    public void didRangeBeacons(MovinBeaconScanner scanner, List<MovinRangedBeacon> beacons) {
        for (MovinSpaceDetectorListener listener : new ArrayList<>(listeners)) {
            if (!listeners.contains(listener)) {
                continue;
            }
            // Sort all the beacons by distance so that we can select ones that have a valid entity.
            final MovinBeacon lastBeacon = lastBeacons.get(listener);
            // The list is copied only when it has to be sorted, so the scanner's own list is never
            // reordered. Without a last beacon the scanner's order is used as given.
            List<MovinRangedBeacon> sortedList = lastBeacon == null ? beacons : new ArrayList<>(beacons);
            if(lastBeacon != null) {
                Collections.sort(sortedList, new Comparator<MovinRangedBeacon>() {
                    @Override
                    public int compare(MovinRangedBeacon o1, MovinRangedBeacon o2) {
                        // Put negative distances at the end.
                        if (o1.getDistance() < 0.0 && o2.getDistance() >= 0.0) {
                            return 1;
                        }
                        if (o2.getDistance() < 0.0 && o1.getDistance() >= 0.0) {
                            return -1;
                        }

                        double distance1 = o1.getDistance();
                        double distance2 = o2.getDistance();

                        // The last used beacon gets its distance reduced by the offset, so it stays the nearest one unless the other one is clearly closer.
                        if (lastBeacon == o1.getBeacon()) {
                            // For example, with an offset of 2, the last beacon at 5 m (counted as
                            // 3) still beats another beacon at 4 m.
                            distance1 = Math.max(0, distance1 - beaconDistanceOffset);
                        } else if (lastBeacon == o2.getBeacon()) {
                            distance2 = Math.max(0, distance2 - beaconDistanceOffset);
                        }

                        // Compare them
                        if (distance1 < distance2) {
                            return -1;
                        }
                        if (distance1 > distance2) {
                            return 1;
                        }

                        return 0;
                    }
                });
            }

            checkScanResults(sortedList, listener);
        }
    }

    @Override
    public boolean isValidNearestBeacon(MovinBeaconScanner scanner, MovinRangedBeacon nearestBeacon){
        // Only beacons that have both a map beacon and a position can be used for detection.
        return nearestBeacon.getBeacon() != null && nearestBeacon.getBeacon().getPosition() != null;
    }

    @Override
    protected void loadCustomResources(final SuccessListener callback) {
        // The router is only created when the navigation nodes download. Otherwise it stays null,
        // and the base loading continues in both cases.
        map.downloadNavigationNodes(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception exception) {
                if(success) {
                    router = new CustomRouter(map);
                }
                RouteBasedSpaceDetector.super.loadCustomResources(callback);
            }
        });
    }

    @Override
    protected void onStart() {
        // The scanner runs only between onStart and onStop. This detector is registered as its
        // listener.
        scanner.start(this);
    }

    @Override
    protected void onStop() {
        scanner.stop(this);
    }
}

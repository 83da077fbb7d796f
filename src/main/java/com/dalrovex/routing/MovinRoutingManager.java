package com.dalrovex.routing;

import com.dalrovex.i18n.MovinI18N;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes are first served by the online router. The router is swapped for the offline one once
 * offline initialization succeeds.
 */
public class MovinRoutingManager {

    private static final Logger logger = LoggerFactory.getLogger(MovinRoutingManager.class);

    /**
     * The router that handles the route requests.
     */
    BaseRouter router;

    /**
     * The map that this routing manager is associated with.
     */
    MovinMap map;

    MovinI18N internationalization;

    /**
     * Initialize a routing manager.
     * Use this initialization constructor to make a new routing manager for a certain map.
     * The map will be used as the search space.
     * @param map The map that this routing manager should associate itself with.
     */
    public MovinRoutingManager(MovinMap map) {
        // Initialize internationalization and download the keys needed for it.
        internationalization = MovinSDK.getInternationalization();
        // These downloads start early without a callback. getRoute requests them again and waits
        // for them.
        internationalization.downloadRoutingTranslations(null);
        internationalization.downloadMapTranslations(map, null);
        this.map = map;
        router = new OnlineRouter(map);
        final OfflineRouter offlineRouter = new OfflineRouter(map);

        // Offline routing is only set up when the cache protocol allows caching. Otherwise the
        // online router stays for the lifetime of this manager.
        if(MovinSDK.getCacheProtocol(16).allowCaching()) {
            logger.info("Start initializing offline routing.");
            offlineRouter.initialize(new SuccessListener() {
                @Override
                public void onResult(boolean success, Exception exception) {
                    if(success) {
                        logger.debug("Offline routing is now available.");
                        MovinRoutingManager.this.router = offlineRouter;
                        return;
                    }

                    // On failure the online router stays in use.
                    logger.error("Failed initializing offline routing: {}", exception.getLocalizedMessage());
                }
            });

            // Returning here prevents the "cache protocol prevents" message from being logged when
            // caching is allowed.
            return;
        }

        logger.info("Cache protocol prevents offline routing.");
    }

    /**
     * Returns the map that this routing manager is associated with.
     * This map is used to for the requesting to find the route between two positions.
     * The map is also used for translating floor ids into floor numbers etc.
     * @return The map that this routing manager is associated with.
     */
    public MovinMap getMap() {
        return map;
    }

    /**
     * Gets the route between two positions.
     * In order to get the route between two locations the two locations has to be valid locations.
     * This means that both the start and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<String> waypointFeatures, final GetDataListener<MovinRoute> callback) {
        // All overloads delegate to the seven-argument getRoute, with null for whichever of
        // waypoints and tag they do not take and false for force when they do not take it.
        getRoute(from, to, null, waypointFeatures, false, null, callback);
    }

    /**
     * Gets the route between two positions.
     * In order to get the route between two locations the two locations has to be valid locations.
     * This means that both the start and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param tag The object to set as the tag of the returned MovinRoute object.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<String> waypointFeatures, final Object tag, final GetDataListener<MovinRoute> callback) {
        getRoute(from, to, null, waypointFeatures, false, tag, callback);
    }

    /**
     * Gets the route through a series of waypoints.
     * In order to get the route between the series of locations they all have to be valid locations.
     * This means that both the start, wayspoints and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypoints The waypoints that the routing manager should route through.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<FloorPosition> waypoints, final List<String> waypointFeatures, final GetDataListener<MovinRoute> callback) {
        getRoute(from, to, waypoints, waypointFeatures, false, null, callback);
    }

    /**
     * Gets the route through a series of waypoints.
     * In order to get the route between the series of locations they all have to be valid locations.
     * This means that both the start, wayspoints and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypoints The waypoints that the routing manager should route through.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param force Passed on to the router with the route request.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<FloorPosition> waypoints, final List<String> waypointFeatures, final boolean force, final GetDataListener<MovinRoute> callback) {
        getRoute(from, to, waypoints, waypointFeatures, force, null, callback);
    }

    /**
     * Gets the route through a series of waypoints.
     * In order to get the route between the series of locations they all have to be valid locations.
     * This means that both the start, wayspoints and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypoints The waypoints that the routing manager should route through.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param force Passed on to the router with the route request.
     * @param tag The object to set as the tag of the returned MovinRoute object.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<FloorPosition> waypoints, final List<String> waypointFeatures, final boolean force, final Object tag, final GetDataListener<MovinRoute> callback) {
        // Routing waits for both translation downloads. Their success flags are ignored, so the
        // route request is sent even if a download failed.
        internationalization.downloadRoutingTranslations(new SuccessListener() {
            @Override
            public void onResult(boolean success, Exception exception) {
                internationalization.downloadMapTranslations(map, new SuccessListener() {
                    @Override
                    public void onResult(boolean success, Exception exception) {
                        // It is time for the routing request.
                        List<FloorPosition> points = new ArrayList<>();
                        points.add(from);
                        if(waypoints != null) {
                            points.addAll(waypoints);
                        }
                        points.add(to);

                        // The router is read when this callback runs, so a switch to offline
                        // routing in the meantime applies to this request.
                        router.routeWaypoints(points, waypointFeatures, force, tag, callback);
                    }
                });
            }
        });
    }

    /**
     * Gets the route between two positions.
     * In order to get the route between two locations the two locations has to be valid locations.
     * This means that both the start and destination locations has to have floors and longitude and
     * latitude coordinates.
     * @param from The start location that should be used for the route.
     * @param to The destination location for the route.
     * @param waypointFeatures The list of waypoint features that should be used for the route request.
     * @param force Passed on to the router with the route request.
     * @param callback The callback that should be called when the route has finished loading or it has failed to load.
     */
    public void getRoute(final FloorPosition from, final FloorPosition to, final List<String> waypointFeatures, final boolean force, final GetDataListener<MovinRoute> callback) {
        getRoute(from, to, null, waypointFeatures, force, null, callback);
    }
}

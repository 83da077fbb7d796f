package com.dalrovex.routing;

import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.GetDataListener;

import java.util.List;

/**
 * Finds a route through the waypoints (start first, destination last) and gives it to callback.
 */
abstract class BaseRouter {
    abstract void routeWaypoints(List<FloorPosition> waypoints, List<String> responseTypeFields,
                                 boolean accessibilityMode, Object tag, GetDataListener<MovinRoute> callback);
}

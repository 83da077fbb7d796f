/*
 * Builds the route URL from the waypoint list and fetches it through APIRequest with the routing
 * cache protocol. It parses the JSON into a MovinRoute and passes it through RouteEnricher before
 * calling back. Each response or request failure reaches the callback either as an enriched route
 * with a null exception, or as a null route with the parse or request exception.
 */
package com.dalrovex.routing;

import com.dalrovex.caching.APIRequest;
import com.dalrovex.caching.APIRequestDelegate;
import com.dalrovex.caching.APIRequestException;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.UrlFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * Asks the routing service for the path; the instructions are added by the RouteEnricher.
 */
class OnlineRouter extends BaseRouter {

    private final MovinMap map;
    private final RouteEnricher routeEnricher;

    OnlineRouter(MovinMap map) {
        this.map = map;
        this.routeEnricher = new RouteEnricher(map);
    }

    @Override
    void routeWaypoints(List<FloorPosition> waypoints, final List<String> responseTypeFields, boolean accessibilityMode,
                        final Object tag, final GetDataListener<MovinRoute> callback) {
        // The first waypoint is the start and the last is the destination. The ones between become
        // via points, so with two waypoints subList(1, 1) is empty.
        String url = UrlFactory.getRouteUrl(waypoints.get(0), waypoints.get(waypoints.size() - 1),
                waypoints.subList(1, waypoints.size() - 1), accessibilityMode);
        new APIRequest(MovinSDK.getCacheProtocol(MovinSDK.MOVIN_CACHEABLE_DATA_ROUTING), new APIRequestDelegate() {
            @Override
            public boolean receivedResponse(Object response, boolean fromCache, APIRequest request, Object userInfo) {
                MovinRoute route;
                try {
                    route = new MovinRoute((JSONObject) response);
                    // The tag is set before enriching because withInstructions copies it onto the
                    // new route it returns.
                    route.tag = tag;
                } catch (Exception e) {
                    callback.onGetData(null, e);
                    // False is returned when parsing failed; true is returned only after a route
                    // was parsed and delivered.
                    return false;
                }
                callback.onGetData(routeEnricher.enrich(route, responseTypeFields), null);
                return true;
            }

            @Override
            public void receivedException(APIRequestException exception, APIRequest request, Object userInfo) {
                callback.onGetData(null, exception);
            }
        }).request(url, null, null);
    }
}

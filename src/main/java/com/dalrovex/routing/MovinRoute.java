package com.dalrovex.routing;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.maps.FloorPosition;
import com.dalrovex.utils.MutablePair;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A MovinRoute.
 * A route that contains the path and instructions along the path.
 *
 */
public class MovinRoute {

    private static final Logger logger = LoggerFactory.getLogger(MovinRoute.class);

    private List<FloorPosition> path;
    private double distance;
    private List<MovinRouteInstruction> instructions;
    /**
     * Left null by both constructors.
     */
    Object tag;

    MovinRoute(List<FloorPosition> path, double distance, List<MovinRouteInstruction> instructions) {
        this.path = path;
        this.distance = distance;
        this.instructions = instructions;
    }

    /**
     * The path comes from "route" and the distance from "meta". Instructions stay null for routes
     * built this way.
     */
    MovinRoute(JSONObject object) throws JSONException {
        this.path = new ArrayList<>();
        JSONArray route = object.getJSONArray("route");
        for(int i = 0; i < route.length(); ++i) {
            path.add(FloorPosition.fromJson(route.getJSONObject(i)));
        }
        JSONObject meta = object.getJSONObject("meta");
        distance = meta.getDouble("distance");
    }

    /**
     * The total distance in meters for this route.
     * @return The total distance in meters.
     */
    public double getDistance() {
        return distance;
    }

    /**
     * The instructions for traversing the route.
     * Returns all the instructions for traversing the route.
     * Please note that the returned value might be null if the route has no instructions.
     * @return The instructions that should be shown to the user to successfully walk the route.
     */
    public List<MovinRouteInstruction> getInstructions() {
        return instructions;
    }

    /**
     * The path for this route.
     * Returns the path of this route.
     * @return The path that should be walked to successfully navigate the route.
     */
    public List<FloorPosition> getPath() {
        return path;
    }

    /**
     * The tag for this route.
     * Returns the tag for this route.
     * @return The tag set when making the request or null.
     */
    public Object getTag() { return tag; }

    /**
     * Snaps to the closest point on a path segment within snapDistanceMeters. It returns that
     * point with the index of the segment's start. When nothing is in range, it returns the input
     * position with a null index.
     */
    public MutablePair<FloorPosition, Integer> snapToRoute(FloorPosition position, double snapDistanceMeters) {
        FloorPosition lastPoint = null;
        double distance = 0.0;
        // Meters are divided by 100000 and squared, so they can be compared directly with squared
        // coordinate distances without a square root. For example, 5 m gives 0.00005, and squared
        // gives 2.5e-9.
        double dist = snapDistanceMeters / 100000.0d;
        dist *= dist; // Raise it to the power of 2.
        int index = 0;
        int snapIndex = 0;
        FloorPosition snapPoint = null;
        GeoLatLng point = null;
        for (FloorPosition p : path) {
            if(lastPoint != null) {
                // Only segments with both ends on the position's floor are considered.
                if(lastPoint.floor == position.floor && p.floor == position.floor) {
                    // Project the position onto the segment between the last point and this point.
                    FloorPosition A, B, C;

                    A = position;
                    B = lastPoint;
                    C = p;

                    // Calculate U
                    double deltaX = C.position.lng - B.position.lng;
                    double deltaY = C.position.lat - B.position.lat;
                    // When two consecutive points coincide, norm is 0 and u becomes NaN. Every
                    // comparison with NaN is false, so that segment is never chosen.
                    double norm = (deltaX) * (deltaX) + (deltaY) * (deltaY);
                    double u = ((A.position.lng - B.position.lng) * (C.position.lng - B.position.lng) + (A.position.lat - B.position.lat) * (C.position.lat - B.position.lat)) / norm;
                    // Clamping keeps the projection within the segment, at its endpoints at most.
                    if(u < 0.0) {
                        u = 0.0;
                    }
                    else if(u > 1.0) {
                        u = 1.0;
                    }

                    // Calculate x, y
                    double x = B.position.lng + u * deltaX;
                    double y = B.position.lat + u * deltaY;

                    GeoLatLng pt = new GeoLatLng(y, x);

                    // Calculate distance in latlng.
                    deltaX = position.position.lat - pt.lat;
                    deltaY = position.position.lng - pt.lng;

                    // Calculate the distance.
                    double currentDistance = deltaX*deltaX + deltaY*deltaY;

                    // Check if this point is valid and closer than the current point.
                    if(currentDistance < dist && (snapPoint == null || currentDistance < distance)) {
                        distance = currentDistance;
                        point = pt;
                        // Only the floor of snapPoint is used in the result. The coordinates come
                        // from point.
                        snapPoint = position;
                        snapIndex = index - 1;
                    }
                }
            }
            lastPoint = p;
            index++;
        }

        return snapPoint != null ? new MutablePair<>(new FloorPosition((float)snapPoint.floor, point), snapIndex) : new MutablePair<>(position, null);
    }
}

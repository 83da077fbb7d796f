/*
 * Result of a CustomRouter search, holding the positions along the route and its length. The
 * adjacent flag is set when the route passes at most two valid spaces, and CustomRouter then
 * stores a distance of 0.
 */
package com.dalrovex.positioning.spacedetector;

import com.dalrovex.maps.FloorPosition;

import java.util.List;

public class CustomRoute {

    private List<FloorPosition> path;
    private double distance;
    private boolean adjacent;

    /**
     * Leaves adjacent false.
     */
    public CustomRoute(List<FloorPosition> path, double distance) {
        this.path = path;
        this.distance = distance;
    }

    public CustomRoute(List<FloorPosition> path, double distance, boolean adjacent) {
        this.path = path;
        this.distance = distance;
        this.adjacent = adjacent;
    }

    public double getDistance() {
        return distance;
    }

    public List<FloorPosition> getPath() {
        return path;
    }

    public boolean isAdjacent() {
        return adjacent;
    }


}

/*
 * Holds separate positions. Containment asks each position in turn after a bounding-box check, and
 * the shape offers its points but no segments to the intersection tests.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoMultiPoint extends GeoShape {

    private List<GeoLatLng> points;

    public GeoMultiPoint(List<GeoLatLng> pts) {
        points = pts;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        if (!getBoundingBox().contains(pos)) {
            return false;
        }
        for (GeoLatLng p : points) {
            if (p.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no segments, GeoShape.intersects involving a multi-point falls through to its
     * containment fallback, which tests only the first point of each shape.
     */
    @Override
    public List<GeoLineString> getLinesForIntersect() {
        return new ArrayList<>();
    }

    public List<GeoLatLng> getPoints() {
        return points;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        return points;
    }
}

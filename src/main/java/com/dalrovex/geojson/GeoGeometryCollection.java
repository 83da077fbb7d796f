/*
 * Groups arbitrary shapes into one: containment asks each member after a bounding-box check, and
 * every member's segments and vertices are flattened into single lists for the intersection tests
 * in GeoShape.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoGeometryCollection extends GeoShape {

    private List<GeoShape> geometries;

    public GeoGeometryCollection(List<GeoShape> g) {
        geometries = g;
    }

    public boolean contains(GeoLatLng pos) {
        // The box is built from the members' combined vertices, so a position outside it is in no
        // member. The first member that contains the position ends the loop.
        if (!getBoundingBox().contains(pos)) {
            return false;
        }
        for (GeoShape g : geometries) {
            if (g.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    public List<GeoShape> getGeometries() {
        return geometries;
    }

    /**
     * Builds a fresh list on each call, so the member lists are left as they are.
     */
    public List<GeoLineString> getLinesForIntersect() {
        List<GeoLineString> lines = new ArrayList<>();
        for (GeoShape g : geometries) {
            lines.addAll(g.getLinesForIntersect());
        }
        return lines;
    }

    public List<GeoLatLng> getPointsForIntersect() {
        List<GeoLatLng> points = new ArrayList<>();
        for (GeoShape g : geometries) {
            points.addAll(g.getPointsForIntersect());
        }
        return points;
    }
}

/*
 * Represents a polygon as a list of rings, treating outer boundary and holes alike. Containment
 * counts how many rings enclose the position. Intersection uses each ring's closed line string and
 * its vertices.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoPolygon extends GeoShape {

    private List<GeoLinearRing> rings;

    public GeoPolygon(List<GeoLinearRing> r) {
        rings = r;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        if (!getBoundingBox().contains(pos)) {
            return false;
        }
        int contained = 0;
        for (GeoLinearRing r : rings) {
            if (r.contains(pos)) {
                contained++;
            }
        }
        // Even-odd over rings: inside only the outer ring gives 1 (inside), inside the outer ring
        // and one hole gives 2 (outside), and no rings gives 0 (outside).
        return (contained % 2) != 0;
    }

    @Override
    public List<GeoLineString> getLinesForIntersect() {
        List<GeoLineString> lines = new ArrayList<>();
        for (GeoLinearRing r : rings) {
            lines.addAll(r.getLinesForIntersect());
        }
        return lines;
    }

    public List<GeoLinearRing> getRings() {
        return rings;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        List<GeoLatLng> points = new ArrayList<>();
        for (GeoLinearRing r : rings) {
            points.addAll(r.getPointsForIntersect());
        }
        return points;
    }
}

/*
 * Combines polygons into one shape: a position is inside if any member polygon contains it. The
 * members' ring lines and vertices are concatenated for the intersection tests. The outer bounding
 * box spans every polygon's vertices and lets far-off positions skip the per-polygon checks.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoMultiPolygon extends GeoShape {

    private List<GeoPolygon> polygons;

    public GeoMultiPolygon(List<GeoPolygon> pol) {
        polygons = pol;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        if (!getBoundingBox().contains(pos)) {
            return false;
        }
        for (GeoPolygon p : polygons) {
            if (p.contains(pos)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<GeoLineString> getLinesForIntersect() {
        List<GeoLineString> lines = new ArrayList<>();
        // Each polygon contributes one closed line string per ring, so a polygon with an outer
        // ring and one hole adds two.
        for (GeoShape p : polygons) {
            lines.addAll(p.getLinesForIntersect());
        }
        return lines;
    }

    public List<GeoPolygon> getPolygons() {
        return polygons;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        List<GeoLatLng> points = new ArrayList<>();
        for (GeoShape p : polygons) {
            points.addAll(p.getPointsForIntersect());
        }
        return points;
    }
}

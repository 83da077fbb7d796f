/*
 * Bundles several line strings into one shape that never contains a position. For intersection it
 * passes its stored line strings through unchanged and concatenates their vertices.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoMultiLineString extends GeoShape {

    private List<GeoLineString> lineStrings;

    public GeoMultiLineString(List<GeoLineString> lines) {
        lineStrings = lines;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        return false;
    }

    public List<GeoLineString> getLineStrings() {
        return lineStrings;
    }

    /**
     * Returns the stored list itself, so GeoShape's cache shares that same list object.
     */
    @Override
    public List<GeoLineString> getLinesForIntersect() {
        return lineStrings;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        List<GeoLatLng> points = new ArrayList<>();
        for (GeoLineString ls : lineStrings) {
            points.addAll(ls.getPointsForIntersect());
        }
        return points;
    }
}

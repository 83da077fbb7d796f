/*
 * Holds an open polyline as an ordered vertex list; it encloses no area, so it takes part in
 * intersection only through its own segments and vertices.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

public class GeoLineString extends GeoShape {

    private List<GeoLatLng> points;

    public GeoLineString(List<GeoLatLng> pts) {
        this.points = pts;
    }

    /**
     * Returns false for every position, so a line string never serves as the container in
     * GeoShape's containment checks.
     */
    @Override
    public boolean contains(GeoLatLng pos) {
        return false;
    }

    /**
     * A one-element list holding itself, so GeoShape walks its consecutive vertex pairs as
     * segments.
     */
    @Override
    public List<GeoLineString> getLinesForIntersect() {
        ArrayList<GeoLineString> lines = new ArrayList<>();
        lines.add(this);
        return lines;
    }

    public List<GeoLatLng> getPoints() {
        return points;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        return points;
    }
}

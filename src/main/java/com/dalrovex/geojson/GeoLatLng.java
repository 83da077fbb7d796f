/*
 * Holds a single latitude/longitude pair and converts it to and from a GeoJSON position. Because
 * it is itself a GeoShape, it can be used anywhere a shape can. It contains only an exactly equal
 * point, measures distance through GeoUtility, and offers itself as the only point and no lines
 * for intersection tests.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A single coordinate. JSON arrays hold it in GeoJSON order: [lng, lat].
 */
public class GeoLatLng extends GeoShape {

    public double lat;
    public double lng;

    public GeoLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static GeoLatLng fromJson(JSONArray json) {
        // Returns null when there are fewer than two values; any extra values, such as an
        // altitude, are ignored.
        if (json == null || json.length() < 2) {
            return null;
        }
        // optDouble returns NaN for a missing or non-numeric value, which the check below rejects;
        // index 0 is longitude.
        double lng = json.optDouble(0);
        double lat = json.optDouble(1);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return null;
        }
        return new GeoLatLng(lat, lng);
    }

    public JSONArray toJSONArray() throws JSONException {
        return new JSONArray().put(lng).put(lat);
    }

    public GeoLatLng copy() {
        return new GeoLatLng(lat, lng);
    }

    public boolean isEqualToLatLng(GeoLatLng other) {
        // Exact double comparison with no tolerance.
        return other != null && lat == other.lat && lng == other.lng;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        return isEqualToLatLng(pos);
    }

    /**
     * Distance in meters.
     */
    @Override
    public double distanceToPoint(GeoLatLng pos) {
        return GeoUtility.calculateLength(this, pos);
    }

    @Override
    public List<GeoLineString> getLinesForIntersect() {
        return new ArrayList<>();
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        List<GeoLatLng> points = new ArrayList<>();
        // The list holds this object itself, not a copy, so changing that element changes this
        // point.
        points.add(this);
        return points;
    }

    @Override
    public String toString() {
        return "GeoLatLng(" + lat + ", " + lng + ")";
    }
}

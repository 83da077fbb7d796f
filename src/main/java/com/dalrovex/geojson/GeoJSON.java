/*
 * Builds GeoShape objects from GeoJSON geometry JSON by switching on "type" and reading positions
 * through GeoLatLng.fromJson. Only a GeometryCollection recurses into its members. Parsing skips
 * bad input instead of failing: invalid positions and unparseable collection members are dropped,
 * and null is returned only for a missing object, an unknown type or missing coordinates. Only a
 * Point is written back.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes GeoJSON geometry objects. Unknown or malformed geometry parses to null.
 */
public class GeoJSON {

    public static GeoShape parseGeometry(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString yields an empty string when "type" is absent; that value then goes to the
        // default branch and returns null.
        String type = json.optString("type");
        // A collection is checked before coordinates because it carries "geometries" instead of
        // "coordinates".
        if (type.equals("GeometryCollection")) {
            JSONArray geometries = json.optJSONArray("geometries");
            if (geometries == null) {
                return null;
            }
            List<GeoShape> shapes = new ArrayList<>();
            for (int i = 0; i < geometries.length(); i++) {
                // Members that parse to null are skipped, so a collection with no valid members
                // still comes back as an empty, non-null collection.
                GeoShape shape = parseGeometry(geometries.optJSONObject(i));
                if (shape != null) {
                    shapes.add(shape);
                }
            }
            return new GeoGeometryCollection(shapes);
        }
        // Every type other than a collection needs a coordinates array.
        JSONArray c = json.optJSONArray("coordinates");
        if (c == null) {
            return null;
        }
        switch (type) {
            case "Point":
                return GeoLatLng.fromJson(c);
            case "MultiPoint":
                return new GeoMultiPoint(points(c));
            case "LineString":
                return new GeoLineString(points(c));
            case "MultiLineString": {
                List<GeoLineString> lines = new ArrayList<>();
                for (int i = 0; i < c.length(); i++) {
                    // A non-array element gives null here, and points() turns that into an empty
                    // list, so an empty line string is still added.
                    lines.add(new GeoLineString(points(c.optJSONArray(i))));
                }
                return new GeoMultiLineString(lines);
            }
            case "Polygon":
                return polygon(c);
            case "MultiPolygon": {
                List<GeoPolygon> polygons = new ArrayList<>();
                for (int i = 0; i < c.length(); i++) {
                    // As with lines, a non-array element yields a polygon with no rings rather
                    // than being skipped.
                    polygons.add(polygon(c.optJSONArray(i)));
                }
                return new GeoMultiPolygon(polygons);
            }
            default:
                return null;
        }
    }

    public static JSONObject serializePoint(GeoLatLng point) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", "Point");
        // toJSONArray writes [lng, lat], matching the GeoJSON position order that fromJson reads.
        json.put("coordinates", point.toJSONArray());
        return json;
    }

    private static List<GeoLatLng> points(JSONArray array) {
        List<GeoLatLng> points = new ArrayList<>();
        // A null array gives an empty list, and positions that fromJson rejects are left out.
        for (int i = 0; array != null && i < array.length(); i++) {
            GeoLatLng p = GeoLatLng.fromJson(array.optJSONArray(i));
            if (p != null) {
                points.add(p);
            }
        }
        return points;
    }

    // GeoJSON rings repeat the first point at the end; GeoLinearRing closes itself, so it is dropped.
    private static GeoPolygon polygon(JSONArray rings) {
        List<GeoLinearRing> list = new ArrayList<>();
        for (int i = 0; rings != null && i < rings.length(); i++) {
            List<GeoLatLng> pts = points(rings.optJSONArray(i));
            // Example: [[0,0],[1,0],[1,1],[0,0]] becomes three points. A ring of a single point is
            // left as is because of the size check.
            if (pts.size() > 1 && pts.get(0).isEqualToLatLng(pts.get(pts.size() - 1))) {
                pts.remove(pts.size() - 1);
            }
            list.add(new GeoLinearRing(pts));
        }
        return new GeoPolygon(list);
    }
}

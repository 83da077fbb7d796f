/*
 * Models a latitude/longitude rectangle centred on origin, with each edge half the width or height
 * away from that centre. Containment, box overlap and point distance all compare offsets from the
 * centre against these half-extents. The four corners also form a closed outline, which generic
 * shape code uses for intersection tests.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;
import java.util.List;

/**
 * Axis-aligned box around origin; width spans longitude and height spans latitude, in degrees.
 */
public class GeoAABB extends GeoShape {

    private GeoLatLng origin;
    private double width;
    private double height;

    public GeoAABB(GeoLatLng origin, double width, double height) {
        this.origin = origin;
        this.width = width;
        this.height = height;
    }

    public GeoLatLng getOrigin() {
        return origin;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public double getTopLat() {
        // Origin is the centre, so the edges sit half the height either side: lat 52.0 with height
        // 0.2 gives top 52.1 and bottom 51.9.
        return origin.lat + height / 2;
    }

    public double getBottomLat() {
        return origin.lat - height / 2;
    }

    public double getLeftLng() {
        return origin.lng - width / 2;
    }

    public double getRightLng() {
        return origin.lng + width / 2;
    }

    public boolean isEqualToGeoAABB(GeoAABB box) {
        // Exact double comparison on all three values; boxes that differ by rounding are not
        // equal.
        return box != null && origin.isEqualToLatLng(box.origin) && width == box.width && height == box.height;
    }

    @Override
    public boolean contains(GeoLatLng pos) {
        // Edges are inclusive, so a point exactly on the border counts as inside.
        return Math.abs(pos.lat - origin.lat) <= height / 2 && Math.abs(pos.lng - origin.lng) <= width / 2;
    }

    public boolean intersects(GeoAABB box) {
        // Two boxes overlap when, on each axis, their centres are no further apart than the sum of
        // their half-extents. For example, widths 2 and 4 with centres 3 apart in longitude give 3
        // <= 3, so touching boxes count as intersecting.
        return Math.abs(box.origin.lat - origin.lat) <= (height + box.height) / 2
                && Math.abs(box.origin.lng - origin.lng) <= (width + box.width) / 2;
    }

    /**
     * Meters to the nearest point of the box, 0 inside it.
     */
    @Override
    public double distanceToPoint(GeoLatLng pos) {
        // Clamping each coordinate into the box's range gives the nearest box point in degrees;
        // for a point inside, the clamp returns the point itself, so the distance is 0.
        double lat = Math.max(origin.lat - height / 2, Math.min(origin.lat + height / 2, pos.lat));
        double lng = Math.max(origin.lng - width / 2, Math.min(origin.lng + width / 2, pos.lng));
        return GeoUtility.calculateLength(new GeoLatLng(lat, lng), pos);
    }

    @Override
    public List<GeoLineString> getLinesForIntersect() {
        List<GeoLatLng> pts = new ArrayList<>(getPointsForIntersect());
        // Repeats the first corner so the single line string closes back on itself (five points,
        // four edges).
        pts.add(pts.get(0));
        List<GeoLineString> lines = new ArrayList<>();
        lines.add(new GeoLineString(pts));
        return lines;
    }

    @Override
    public List<GeoLatLng> getPointsForIntersect() {
        // Corners run top-right, bottom-right, bottom-left, top-left.
        double h = height / 2, w = width / 2;
        List<GeoLatLng> pts = new ArrayList<>();
        pts.add(new GeoLatLng(origin.lat + h, origin.lng + w));
        pts.add(new GeoLatLng(origin.lat - h, origin.lng + w));
        pts.add(new GeoLatLng(origin.lat - h, origin.lng - w));
        pts.add(new GeoLatLng(origin.lat + h, origin.lng - w));
        return pts;
    }
}

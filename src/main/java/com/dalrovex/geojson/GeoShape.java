/*
 * Base for the shape types: subclasses supply containment plus their segments and vertices, and
 * this class builds a bounding box and the segment-crossing and containment tests from them. The
 * lines, vertices and bounding box are each computed on first use and kept for the object's
 * lifetime. Once built, the box does not follow later edits to the vertex lists. Shape-to-shape
 * intersection first compares bounding boxes, then checks each segment of this shape against the
 * other's segments, and finally tests whether either shape contains the other's first vertex.
 */
package com.dalrovex.geojson;

import java.util.List;

public abstract class GeoShape {

    private GeoAABB boundingBox;
    private List<GeoLineString> linesCache;
    private List<GeoLatLng> pointsCache;

    public abstract boolean contains(GeoLatLng pos);

    /**
     * Every vertex of the other shape must lie inside this one; a shape with no vertices counts as
     * contained.
     */
    public boolean containsShape(GeoShape shape) {
        for (GeoLatLng p : shape.getPointsForIntersectCached()){
            if (!contains(p)){
                return false;
            }
        }
        return true;
    }

    public double distanceToPoint(GeoLatLng pos) {
        // Measures to the centre of the bounding box, not to the outline.
        return getBoundingBox().getOrigin().distanceToPoint(pos);
    }

    public GeoAABB getBoundingBox() {

        if (boundingBox != null) {
            return boundingBox;
        }

        // A GeoAABB serves as its own bounding box.
        if (this instanceof GeoAABB) {
            boundingBox = (GeoAABB) this;
        } else {

            double ax = 0.0;
            double bx = 0.0;
            double ay = 0.0;
            double by = 0.0;
            boolean first = true;

            // Tracks min/max longitude (ax, bx) and max/min latitude (ay, by), with the first
            // vertex seeding all four. Example: vertices (lat 1, lng 2) and (lat 3, lng 6) give
            // centre (2, 4), width 4 and height 2. With no vertices the box stays at (0, 0) with
            // zero size.
            for (GeoLatLng p : getPointsForIntersectCached()) {
                ax = first ? p.lng : Math.min(ax, p.lng);
                bx = first ? p.lng : Math.max(bx, p.lng);
                ay = first ? p.lat : Math.max(ay, p.lat);
                by = first ? p.lat : Math.min(by, p.lat);
                first = false;
            }

            boundingBox = new GeoAABB(new GeoLatLng((ay + by) / 2.0,
                    (bx + ax) / 2.0), Math.abs(bx - ax), Math.abs(ay - by));
        }
        return boundingBox;
    }

    public abstract List<GeoLineString> getLinesForIntersect();
    protected List<GeoLineString> getLinesForIntersectCached() {
        if (linesCache == null)
            linesCache = getLinesForIntersect();
        return linesCache;
    }

    public abstract List<GeoLatLng> getPointsForIntersect();
    protected List<GeoLatLng> getPointsForIntersectCached() {
        if (pointsCache == null)
            pointsCache = getPointsForIntersect();
        return pointsCache;
    }

    public boolean intersects(GeoLatLng a, GeoLatLng b) {
        for (GeoLineString ls : getLinesForIntersectCached()) {
            // Consecutive vertex pairs form the segments; a line string with fewer than two points
            // contributes none.
            for (int i = 0; i < ls.getPoints().size()-1; i++) {
                GeoLatLng na = ls.getPoints().get(i);
                GeoLatLng nb = ls.getPoints().get(i+1);
                if (GeoUtility.linesIntersect(na, nb, a ,b)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean intersects(GeoShape shape) {
        if (shape == null) {
            return false;
        }
        if (!getBoundingBox().intersects(shape.getBoundingBox())) {
            return false;
        }
        for (GeoLineString ls : getLinesForIntersectCached()) {
            for (int i = 0; i < ls.getPoints().size()-1; i++) {
                GeoLatLng na = ls.getPoints().get(i);
                GeoLatLng nb = ls.getPoints().get(i+1);
                if (shape.intersects(na, nb)) {
                    return true;
                }
            }
        }
        // With no crossing edges the shapes are either apart or one lies wholly inside the other,
        // so testing one vertex of each for containment decides it. A shape with no vertices
        // supplies none to test.
        GeoLatLng p1 = getPointsForIntersectCached().size() == 0 ? null : getPointsForIntersectCached().get(0);
        GeoLatLng p2 = shape.getPointsForIntersectCached().size() == 0 ? null : shape.getPointsForIntersectCached().get(0);
        return (p1 != null && shape.contains(p1)) || (p2 != null && contains(p2));
    }
}

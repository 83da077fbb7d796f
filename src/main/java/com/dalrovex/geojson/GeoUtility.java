/*
 * Static helpers for geographic maths on latitude and longitude in degrees: great-circle length,
 * metre offsets, a rotated rectangle polygon, angle wrapping and segment crossing. createPolygon
 * builds on calculateOffset. linesIntersect is the segment test that GeoLinearRing and GeoShape
 * use for containment and intersection.
 */
package com.dalrovex.geojson;

import java.util.ArrayList;

public class GeoUtility {

    /**
     * Equatorial Earth radius in metres, shared by the length and offset calculations.
     */
    public static final double EARTH_R = 6378137.0;
    public static final double M_180_PI = 180.0 / Math.PI;

    // Calculate the approximate length from startpos to targetpos,
    // result is in meters
    public static double calculateLength(GeoLatLng startpos, GeoLatLng targetpos) {

        // Haversine formula: the differences are converted to radians, k_a is the squared
        // half-chord and k_c the central angle. Example: one degree of latitude gives about
        // 111,319.
        double lat_dist = (targetpos.lat - startpos.lat) * Math.PI / 180.0;
        double lng_dist = (targetpos.lng - startpos.lng) * Math.PI / 180.0;

        double k_a = Math.sin(lat_dist / 2) * Math.sin(lat_dist / 2)
                + Math.cos(startpos.lat * Math.PI / 180.0)
                * Math.cos(targetpos.lat * Math.PI / 180.0)
                * Math.sin(lng_dist / 2) * Math.sin(lng_dist / 2);
        double k_c = 2.0 * Math.atan2(Math.sqrt(k_a), Math.sqrt(1.0 - k_a));

        return EARTH_R * k_c;
    }

    // Calculate a GeoLatLng equivalent to a position "origin" with an offset in
    // meters "north" and "east"
    public static GeoLatLng calculateOffset(GeoLatLng origin, double north, double east) {
        // Flat approximation: metres north become degrees by dividing by the radius, and metres
        // east are also divided by cos(latitude) because longitude circles shrink toward the
        // poles. Example: 1000 m north adds about 0.008983 degrees. Near the poles the cosine
        // nears zero and the longitude change grows without bound.
        double latOut = origin.lat + north / EARTH_R * M_180_PI;
        double lngOut = origin.lng + east / (EARTH_R * Math.cos(origin.lat * Math.PI / 180.0)) * M_180_PI;
        return new GeoLatLng(latOut, lngOut);
    }

    public static GeoPolygon createPolygon(GeoLatLng position, double width, double height, double angle) {

        // The angle goes straight into Math.cos and Math.sin, so it is in radians; it is negated
        // before use.
        double rad = -angle;

        double w = width / 2;
        double h = height / 2;

        double angleCos = Math.cos(rad);
        double angleSin = Math.sin(rad);

        ArrayList<GeoLatLng> pts = new ArrayList<>();

        // Corners of a width-by-height rectangle centred on position, rotated, as north/east metre
        // offsets. With angle 0 they are (north h, east w), (-h, w), (-h, -w), (h, -w), going
        // around the rectangle. The ring stays open, and GeoLinearRing supplies the closing edge.
        pts.add(calculateOffset(position, h * angleCos + w * angleSin, w * angleCos - h * angleSin));
        pts.add(calculateOffset(position, -h * angleCos + w * angleSin, w * angleCos + h * angleSin));
        pts.add(calculateOffset(position, -h * angleCos - w * angleSin, -w * angleCos + h * angleSin));
        pts.add(calculateOffset(position, h * angleCos - w * angleSin, -w * angleCos - h * angleSin));

        java.util.ArrayList<GeoLinearRing> linearRings = new ArrayList<>();
        linearRings.add(new GeoLinearRing(pts));

        return new GeoPolygon(linearRings);
    }

    public static double normalizeAngle(double angle) {
        // Shifts by whole turns into [0, 360): -90 becomes 270 and 725 becomes 5. Each step moves
        // 360, so very large inputs take many steps.
        while (angle < 0) {
            angle += 360;
        }
        while (angle >= 360) {
            angle -= 360;
        }
        return angle;
    }

    public static boolean isAngleBetween(double target, double angle1, double angle2) {
        target = normalizeAngle(target);
        angle1 = normalizeAngle(angle1);
        angle2 = normalizeAngle(angle2);
        // When angle1 >= angle2 the range wraps through 0: with 350 and 10, targets 355 and 5
        // match but 180 does not. Equal bounds match every target.
        if (angle1 < angle2) {
            return angle1 <= target && target <= angle2;
        } else {
            return angle1 <= target || target <= angle2;
        }
    }

    public static boolean linesIntersect(GeoLatLng a1, GeoLatLng a2, GeoLatLng b1, GeoLatLng b2) {

        // Solves a1 + u(a2 - a1) = b1 + v(b2 - b1), treating lat as x and lng as y. Both
        // parameters in [0, 1] means the segments cross, endpoints included. Example: (0,0)-(2,2)
        // and (0,2)-(2,0) give d = -8 and u = v = 0.5.
        double dax = a2.lat - a1.lat;
        double day = a2.lng - a1.lng;
        double dbx = b2.lat - b1.lat;
        double dby = b2.lng - b1.lng;
        // d is zero for parallel or collinear segments. The divisions then give infinity or NaN,
        // every comparison below fails, and such pairs count as not crossing.
        double d = -dbx * day + dax * dby;

        double u = (-day * (a1.lat - b1.lat) + dax * (a1.lng - b1.lng)) / d;
        double v = (dbx * (a1.lng - b1.lng) - dby * (a1.lat - b1.lat)) / d;

        return u >= 0.0 && u <= 1.0 && v >= 0.0 && v <= 1.0;
    }
}

package com.dalrovex.movinsdk_googlemaps.structs;

import com.dalrovex.maps.MovinImagePoint;

/**
 * A point in image fractions, e.g. an anchor: (0.5, 0.5) is the image centre.
 */
public class Point {

    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Point fromImagePoint(MovinImagePoint point) {
        return point == null ? null : new Point((float) point.getX(), (float) point.getY());
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

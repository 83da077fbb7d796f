/*
 * Holds an x/y pair of doubles with no setters; fromJson reads the first two entries of a JSON
 * array as x and y, and returns null rather than throwing when the input is not an array or has
 * fewer than two entries.
 */
package com.dalrovex.maps;

import org.json.JSONArray;
import org.json.JSONException;

public class MovinImagePoint {

    private double x;
    private double y;

    public MovinImagePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static MovinImagePoint fromJson(Object point) throws JSONException {
        if (!(point instanceof JSONArray)) {
            return null;
        }

        JSONArray pointArray = (JSONArray) point;
        if (pointArray.length() < 2) {
            return null;
        }

        // Extra entries past index 1 are ignored; a non-numeric entry makes getDouble throw
        // JSONException.
        return new MovinImagePoint(pointArray.getDouble(0), pointArray.getDouble(1));
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}

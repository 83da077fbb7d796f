/*
 * Holds a width and a height as doubles with getters and setters. No unit or range is enforced, so
 * zero or negative values are kept as given.
 */
package com.dalrovex.movinsdk_googlemaps.structs;

/**
 * Object which holds a size
 */
public class Size {

    private double width;
    private double height;

    public Size(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getHeight() {
        return this.height;
    }

    public double getWidth() {
        return this.width;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setWidth(double width) {
        this.width = width;
    }
}

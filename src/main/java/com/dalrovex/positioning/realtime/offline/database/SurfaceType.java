package com.dalrovex.positioning.realtime.offline.database;

/**
 * Density surfaces hold how often a beacon is heard (pixel value / 255); Rssi surfaces hold the
 * expected signal strength (pixel value is -dBm).
 */
public enum SurfaceType {
    Density,
    Rssi;

    double decode(int pixelValue) {
        if (pixelValue == 0) {
            return 0;
        }
        return this == Density ? pixelValue / 255.0 : -pixelValue;
    }
}

package com.dalrovex.positioning.realtime.offline.database;

/**
 * A value per point of the positioning database grid.
 */
public interface ISurface {
    /**
     * The value at grid position x, y; 0 outside the surface or where nothing was measured.
     */
    double valueAt(double x, double y);
}

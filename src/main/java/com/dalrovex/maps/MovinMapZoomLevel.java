/*
 * Holds the inclusive-looking row and column bounds of tiles at one zoom level of a map layer,
 * stored as given.
 */
package com.dalrovex.maps;

public class MovinMapZoomLevel {

    private int rowMin;

    private int rowMax;

    private int columnMin;

    private int columnMax;

    /**
     * The values are stored without checking that each min is at most its max.
     */
    public MovinMapZoomLevel(int rowMin, int rowMax, int columMin, int columnMax) {
        this.rowMin = rowMin;
        this.rowMax = rowMax;
        this.columnMin = columMin;
        this.columnMax = columnMax;
    }

    public int getColumnMax() {
        return this.columnMax;
    }

    public int getColumnMin() {
        return this.columnMin;
    }

    public int getRowMax() {
        return this.rowMax;
    }

    public int getRowMin() {
        return this.rowMin;
    }
}

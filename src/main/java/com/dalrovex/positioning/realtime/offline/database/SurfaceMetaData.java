package com.dalrovex.positioning.realtime.offline.database;

import java.io.File;

/**
 * One surface image of the database: which beacon, type and floor it holds and where the file is.
 * The image is decoded on first use and kept.
 */
public class SurfaceMetaData {

    private final PositioningDatabase database;
    private final SurfaceType type;
    private final double floor;
    private final File file;
    private ISurface surface;

    SurfaceMetaData(PositioningDatabase database, SurfaceType type, double floor, File file) {
        this.database = database;
        this.type = type;
        this.floor = floor;
        this.file = file;
    }

    public SurfaceType getType() {
        return type;
    }

    public double getFloor() {
        return floor;
    }

    /**
     * Returns null when the image can't be read.
     */
    public synchronized ISurface getImageSurface() {
        if (surface == null) {
            final ImageSurface image = database.readSurface(file, floor);
            if (image != null) {
                surface = (x, y) -> type.decode((int) image.valueAt(x, y));
            }
        }
        return surface;
    }
}

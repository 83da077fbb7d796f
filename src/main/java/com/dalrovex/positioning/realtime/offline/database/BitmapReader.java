package com.dalrovex.positioning.realtime.offline.database;

import java.io.InputStream;

/**
 * Decodes surface images; the platform supplies the implementation.
 */
public abstract class BitmapReader {

    public abstract ImageSurface createSurface(InputStream is, double lat, double lng, double resolution,
                                               int width, int height, double rotation, double floor,
                                               Object reusedBitmapObj);

    /**
     * A platform bitmap of this size that createSurface may decode into.
     */
    public abstract Object getReusableBitmap(int width, int height);
}

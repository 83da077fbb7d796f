package com.dalrovex.movinsdk_googlemaps;

import com.dalrovex.geojson.GeoShape;

/**
 * Told when an image renderer's bounds or floor change.
 */
public interface ImageRendererListener {
    void imageRendererChanged(MovinGMSImageRenderer imageRenderer, GeoShape oldBounds, double oldFloor,
                              GeoShape newBounds, double newFloor);
}

/*
 * Copies the zoom, bearing and target of a Google Maps CameraPosition into public fields that
 * callers can read and reassign.
 */
package com.dalrovex.movinsdk_googlemaps.structs;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MovinCameraPosition {

    public float zoom;
    public float bearing;
    public LatLng target;

    public MovinCameraPosition(CameraPosition cameraPosition) {
        this.zoom = cameraPosition.zoom;
        this.bearing = cameraPosition.bearing;
        this.target = cameraPosition.target;
    }
}

package com.dalrovex.movinsdk_googlemaps;

import com.google.android.gms.maps.GoogleMap;

/**
 * Implement this on the callback given to getMapAsync to receive onPrepareMap.
 */
public interface OnPrepareMapCallback {

    /**
     * Called once the Google map is available, before the map fragment reads the
     * camera position and before onMapReady is delivered.
     */
    void onPrepareMap(GoogleMap googleMap);
}

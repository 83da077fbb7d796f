/*
 * Extension functions on MovinSupportMapFragment. configure copies z-indices, gesture limits,
 * minimum zoom, style, layer and map from a MapConfiguration onto the fragment, then fits and
 * rotates the camera. getMapSingle wraps getMapAsync in an RxJava Single.
 */
package nl.q42.movin_manager

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.MapStyleOptions
import com.dalrovex.maps.MovinMap
import com.dalrovex.maps.MovinMapLayer
import com.dalrovex.maps.MovinMapStyle
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import com.dalrovex.movinsdk_googlemaps.OnPrepareMapCallback
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import rx.Single

/** Commonly used extension methods for [MovinSupportMapFragment] */

internal fun MovinSupportMapFragment.configure(map: MovinMap, style: MovinMapStyle, layer: MovinMapLayer, config: MapConfiguration) {
    movinTileLayerZIndex = config.tileLayerZIndex
    movinDefaultLabelZIndex = config.labelZIndex
    movinDefaultMarkerZIndex = config.markerZIndex

    googleMap.uiSettings.isRotateGesturesEnabled = config.allowRotation
    googleMap.uiSettings.isTiltGesturesEnabled = false
    googleMap.setMinZoomPreference(config.minZoom)

    movinMapStyle = style
    movinMapLayer = layer

    googleMap.mapType = GoogleMap.MAP_TYPE_NORMAL
    // A style that turns off every feature type hides all of Google's base-map roads, labels and
    // landmarks.
    googleMap.setMapStyle(
            MapStyleOptions("""
    [
      {
        "featureType": "all",
        "stylers": [{ "visibility": "off" }]
      }
    ]
""")
    )

    movinMap = map

    // setBearing builds on the camera position current at that moment, so calling it after
    // fitToMap changes only the bearing of whatever view fitToMap leaves.
    fitToMap()
    setBearing(config.bearing)
}

/**
 * Single.create runs on each subscribe, so every subscriber triggers its own getMapAsync call.
 * onPrepareMap reports System.currentTimeMillis() to the callback, and onMapReady emits the map as
 * the Single's only value.
 */
fun MovinSupportMapFragment.getMapSingle(onMapPreparedCallback: (Long)->Unit) = Single.create<GoogleMap> { resultSubscriber ->
    val onPrepareMapCallback = object: OnPrepareMapCallback, OnMapReadyCallback {
        override fun onPrepareMap(map: GoogleMap) {
            val logger = Tolbaaken.logger
            // Logging is skipped when no Tolbaaken logger is set.
            if (logger != null) {
                Tolbaaken.log(logger, null, "getMapAsync onPrepareMap", null, TolbaakenLogLevel.Debug)
            }
            onMapPreparedCallback(System.currentTimeMillis())
        }

        override fun onMapReady(map: GoogleMap) {
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(logger, null, "getMapAsync onMapReady", null, TolbaakenLogLevel.Debug)
            }
            resultSubscriber.onSuccess(map)
        }
    }

    getMapAsync(onPrepareMapCallback)
}

private fun MovinSupportMapFragment.setBearing(bearing: Float) {
    val cameraPosition = CameraPosition
            .builder(googleMap.cameraPosition)
            .bearing(bearing)
            .build()
    val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)

    googleMap.moveCamera(cameraUpdate)
    // moveCamera jumps to the new position without animation, and then onCameraMove is called
    // directly on the fragment.
    onCameraMove()
}

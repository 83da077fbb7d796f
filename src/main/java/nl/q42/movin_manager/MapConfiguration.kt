package nl.q42.movin_manager

/**
 * Map display options; the default z-indices draw markers above labels and labels above tiles.
 */
internal data class MapConfiguration(
    val allowRotation: Boolean,
    val bearing: Float,
    val minZoom: Float,
    val tileLayerZIndex: Int = 0,
    val labelZIndex: Int = 10,
    val markerZIndex: Int = 11,
)

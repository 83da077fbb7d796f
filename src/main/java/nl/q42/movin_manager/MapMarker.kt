/*
 * Defines the closed set of map marker kinds, each carrying a floor, a coordinate and a tag made
 * from a kind-specific prefix plus the caller's marker id. Subclasses add only what their kind
 * needs: a title, a label width in meters, a stair direction or an optional image URL.
 */
package nl.q42.movin_manager

import com.dalrovex.geojson.GeoLatLng

sealed class MapMarker(
    val floor: Double,
    val coordinate: GeoLatLng,
    val markerTag: kotlin.String,
) {

    /**
     * Distinct prefixes keep tags unique across kinds even when marker ids repeat.
     */
    class Space(
        floor: Double,
        coordinate: GeoLatLng,
        private val title: kotlin.String,
        markerId: kotlin.String,
    ) : MapMarker(floor, coordinate, markerTag = "rijks_space_marker_$markerId")

    class SpaceLabel(
        floor: Double,
        coordinate: GeoLatLng,
        val title: kotlin.String,
        markerId: kotlin.String,
        val spaceWidthInMeters: Double,
    ) : MapMarker(floor, coordinate, markerTag = "rijks_space_label_marker_$markerId")

    class Staircase(
        floor: Double,
        coordinate: GeoLatLng,
        markerId: kotlin.String,
        val direction: StairsDirection,
    ) : MapMarker(floor, coordinate, markerTag = "rijks_staircase_marker_$markerId")

    class Stop(
        floor: Double,
        coordinate: GeoLatLng,
        markerId: kotlin.String,
        val stopImageURL: kotlin.String?,
    ) : MapMarker(floor, coordinate, markerTag = "rijksstop_marker_$markerId")

    companion object
}

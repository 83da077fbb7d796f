/*
 * Converts domain map features into view states for drawing. Each feature's style is looked up in
 * the map style by its full type, and failing that by the same type with its sub type cleared. A
 * point becomes an icon marker when its sub type has a drawable in the marker table, or else a
 * text label when its sub type is RoomLabel. Polygons and polylines become shape view states. A
 * style must match the kind of shape it is used for; a missing or mismatched style is logged as an
 * error through Tolbaaken and the feature maps to null. Colour strings in the styles are parsed
 * into Compose colours here.
 */
package nl.elviza.maps.mapper

import androidx.compose.ui.graphics.Color
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.tour.maps.MapFeature
import nl.elviza.core.domain.tour.maps.MapFeatureType
import nl.elviza.core.domain.tour.maps.MapRotationType
import nl.elviza.core.domain.tour.maps.MapShapeStyle
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.domain.tour.maps.Room
import nl.elviza.core.domain.tour.maps.RoomId
import nl.elviza.coreui.R
import nl.elviza.maps.viewstate.MapFeatureViewState
import nl.elviza.maps.viewstate.MapOverlayViewState
import nl.elviza.maps.viewstate.MapShapeStyleViewState
import nl.elviza.maps.viewstate.MapShapeViewState

/**
 * Keys are point sub types; a sub type absent from this table cannot become an icon marker and can
 * only take the text label path.
 */
private val poiIconMap = mapOf(
    "WcMarker" to R.drawable.map_marker_toilet,
    "CafeMarker" to R.drawable.map_marker_cafe,
    "LiftMarker" to R.drawable.map_marker_elevator,
    "KpnOplaadpuntMarker" to R.drawable.map_marker_charger,
    "InfoMarker" to R.drawable.map_marker_info,
    "MultiMediaMarker" to R.drawable.map_marker_multimedia,
)

/**
 * Returns null for a feature that cannot be drawn, for example a polygon whose looked-up style is
 * a POI style or a point that is neither an icon nor a resolvable room label.
 */
fun MapFeature.toMapViewState(mapStyle: MapStyle, rooms: Map<RoomId, Room>): MapFeatureViewState? {
    // The when has no else branch, so it must cover every MapFeature subtype; adding a new subtype
    // needs a new branch here.
    return when (val f = this) {
        is MapFeature.MapPoint -> {
            // Falls back to the style of the feature type without its sub type
            val poi = f.mapFeatureType
                .let { mapStyle.objectTypeStyleMap[it] ?: mapStyle.objectTypeStyleMap[it.copy(subType = null)] }
                .logIfNotPOI(f.mapFeatureType)

            // The icon marker is tried first; only when the sub type has no icon or the POI style
            // is missing does the text path run, and that path gives null for anything but a
            // RoomLabel.
            f.mapIconPOI(poi) ?: f.mapTextPoi(mapStyle, rooms)
        }

        is MapFeature.MapPolygon -> {
            // A null polygon style, either missing or of the wrong kind, makes the whole polygon
            // map to null.
            f.toPolygonViewState(
                f.mapFeatureType
                    .let { mapStyle.objectTypeStyleMap[it] ?: mapStyle.objectTypeStyleMap[it.copy(subType = null)] }
                    .logIfNotPolygon(f.mapFeatureType),
            )
        }

        is MapFeature.MapPolyline -> {
            f.toPolylineViewState(
                f.mapFeatureType
                    .let { mapStyle.objectTypeStyleMap[it] ?: mapStyle.objectTypeStyleMap[it.copy(subType = null)] }
                    .logIfNotPolyline(f.mapFeatureType),
            )
        }
    }
}

/**
 * A null sub type, or one not in the table, gives null without logging anything.
 */
private fun MapFeature.MapPoint.mapIconPOI(poi: MapShapeStyle.POI?): MapOverlayViewState.MapMarkerViewState? {
    // The return null inside the constructor call exits mapIconPOI itself, so a point with a known
    // icon but no POI style gives null rather than an unstyled marker.
    return poiIconMap[mapFeatureType.subType]?.let { icon ->
        MapOverlayViewState.MapMarkerViewState(
            position = position,
            bearing = bearing,
            style = poi?.toViewState() ?: return null,
            icon = icon,
            floor = floor,
        )
    }
}

private fun MapFeature.MapPoint.mapTextPoi(mapStyle: MapStyle, rooms: Map<RoomId, Room>): MapOverlayViewState.TextViewState? {
    val poi = mapFeatureType
        .let { mapStyle.objectTypeStyleMap[it] ?: mapStyle.objectTypeStyleMap[it.copy(subType = null)] }
        .logIfNotPOI(mapFeatureType)

    // The text is resolved before the sub type check; for example, a style with text property
    // "name" on a point whose room id maps to a room gives that room's label.
    val text = poi?.textStyle.resolveText(this, rooms)

    return when (mapFeatureType.subType) {
        "RoomLabel" -> toTextViewState(poi?.textStyle, text)
        else -> null
    }
}

private fun logError(message: String, throwable: Throwable? = null) {
    // Logging is skipped without error when Tolbaaken has no logger set.
    val logger = Tolbaaken.logger ?: return
    Tolbaaken.log(logger, null, message, throwable, TolbaakenLogLevel.Error)
}

/**
 * Narrows a looked-up style to the polygon kind; a null style and a style of another kind are both
 * logged, not thrown, and both give null.
 */
private fun MapShapeStyle?.logIfNotPolygon(mapFeatureType: MapFeatureType): MapShapeStyle.Polygon? {
    if (this == null) {
        logError("", IllegalArgumentException("No Map Style found for map feature type: $mapFeatureType"))
        return null
    }
    if (this !is MapShapeStyle.Polygon) {
        logError("", IllegalArgumentException("Map Style $this for map feature type: $mapFeatureType is not of type ${MapShapeStyle.Polygon::class.simpleName}"))
        return null
    }
    return this
}

/**
 * Same rule as logIfNotPolygon, for polyline styles.
 */
private fun MapShapeStyle?.logIfNotPolyline(mapFeatureType: MapFeatureType): MapShapeStyle.Polyline? {
    if (this == null) {
        logError("", IllegalArgumentException("No Map Style found for map feature type: $mapFeatureType"))
        return null
    }
    if (this !is MapShapeStyle.Polyline) {
        logError("", IllegalArgumentException("Map Style $this for map feature type: $mapFeatureType is not of type ${MapShapeStyle.Polyline::class.simpleName}"))
        return null
    }
    return this
}

/**
 * Same rule as logIfNotPolygon, for point styles.
 */
private fun MapShapeStyle?.logIfNotPOI(mapFeatureType: MapFeatureType): MapShapeStyle.POI? {
    if (this == null) {
        logError("", IllegalArgumentException("No Map Style found for map feature type: $mapFeatureType"))
        return null
    }
    if (this !is MapShapeStyle.POI) {
        logError("", IllegalArgumentException("Map Style $this for map feature type: $mapFeatureType is not of type ${MapShapeStyle.POI::class.simpleName}"))
        return null
    }
    return this
}

/**
 * Only the "name" text property is supported, and it reads the label of the feature's room; any
 * other property, a null style or a room id absent from the map gives null.
 */
private fun MapShapeStyle.TextStyle?.resolveText(feature: MapFeature, rooms: Map<RoomId, Room>): String? {
    return when (this?.textProperty) {
        "name" -> rooms[feature.roomId]?.label
        else -> null
    }
}

private fun String?.parseColor(): Color {
    // A missing colour is drawn as fully transparent.
    if (this == null) {
        return Color.Transparent
    }
    return try {
        // Color.parseColor returns a packed ARGB int, so "#80FF0000" becomes red at about half
        // opacity, which the Compose Color then wraps unchanged.
        android.graphics.Color.parseColor(this).let { Color(it) }
    } catch (e: Exception) {
        // An unparsable string is logged and drawn as red, unlike a missing colour, which stays
        // transparent.
        logError("Failed to parse color: $this")
        Color.Red
    }
}

/**
 * Both the style and the text must be present, and either one missing logs the feature and gives
 * null; the bearing and rotation type are set here and do not come from the feature.
 */
private fun MapFeature.MapPoint.toTextViewState(style: MapShapeStyle.TextStyle?, s: String?): MapOverlayViewState.TextViewState? {
    if (style == null) {
        logError("No style found for $this")
        return null
    }
    if (s == null) {
        logError("No text found for $this")
        return null
    }
    return MapOverlayViewState.TextViewState(
        text = s,
        style = style.toViewState(),
        position = position,
        bearing = 219.65f,
        rotationType = MapRotationType.ROTATED_CAN_FLIP,
        floor = floor,
    )
}

private fun MapShapeStyle.TextStyle.toViewState(): MapShapeStyleViewState.TextStyle {
    return MapShapeStyleViewState.TextStyle(
        color.parseColor(),
        fontSize,
        textProperty,
    )
}

/**
 * A POI style may lack a text style, in which case the view state carries null text styling.
 */
private fun MapShapeStyle.POI.toViewState(): MapShapeStyleViewState.POI {
    return MapShapeStyleViewState.POI(
        textStyle?.toViewState(),
        zIndex,
        rotationType,
    )
}

/**
 * The return inside the argument list makes a null style give a null polygon state rather than an
 * unstyled one.
 */
fun MapFeature.MapPolygon.toPolygonViewState(style: MapShapeStyle.Polygon?): MapShapeViewState.PolygonViewState? {
    return MapShapeViewState.PolygonViewState(
        points,
        style?.toViewState() ?: return null,
        floor,
    )
}

/**
 * Each colour goes through parseColor, so a null fill colour gives a transparent fill and a bad
 * colour string gives red.
 */
private fun MapShapeStyle.Polygon.toViewState(): MapShapeStyleViewState.Polygon {
    return MapShapeStyleViewState.Polygon(
        fillColor.parseColor(),
        strokeColor.parseColor(),
        strokeWidth,
        textStyle?.toViewState(),
        zIndex,
    )
}

/**
 * As with polygons, a null style makes the whole polyline state null.
 */
private fun MapFeature.MapPolyline.toPolylineViewState(style: MapShapeStyle.Polyline?): MapShapeViewState.PolylineViewState? {
    return MapShapeViewState.PolylineViewState(
        points,
        style?.toViewState() ?: return null,
        floor,
    )
}

private fun MapShapeStyle.Polyline.toViewState(): MapShapeStyleViewState.Polyline {
    return MapShapeStyleViewState.Polyline(
        strokeColor.parseColor(),
        strokeWidth,
        zIndex,
        dashArray,
    )
}

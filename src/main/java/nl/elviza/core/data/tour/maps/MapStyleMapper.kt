/*
 * Turns the API's map style into the domain style, with one shape style per layer chosen by the
 * layer's symbolizer name. Each layer's position in the list becomes its zIndex. Layers whose
 * symbolizer is "Text" or unknown are dropped, and unknown ones are logged as errors first. The
 * helpers below fill in the text style, the feature type and scaled stroke widths.
 */
package nl.elviza.core.data.tour.maps

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.q42.tolbaaken.TolbaakenLogger
import nl.elviza.core.domain.tour.maps.MapFeatureType
import nl.elviza.core.domain.tour.maps.MapShapeStyle
import nl.elviza.core.domain.tour.maps.MapStyle
import nl.elviza.core.services.json.maps.MapStyleDTO
import nl.elviza.core.services.json.maps.StylingDTO
import nl.elviza.core.services.json.maps.StylingLayerDTO

internal fun MapStyleDTO.toMapStyle(): MapStyle {
    return MapStyle(
        shapeStyles =
            this.layers.mapIndexedNotNull { index, layer ->
                val styling = layer.styling
                when (styling.symbolizer) {
                    "POI" ->
                        MapShapeStyle.POI(
                            textStyle = styling.toTextStyle(),
                            mapFeatureType = layer.parseMapFeatureType(),
                            zIndex = index.toFloat(),
                            rotationType = styling.rotationType
                        )

                    "Line" ->
                        MapShapeStyle.Polyline(
                            strokeColor = styling.strokeColor,
                            strokeWidth = styling.strokeWidth.dtoSizeToPx(),
                            mapFeatureType = layer.parseMapFeatureType(),
                            zIndex = index.toFloat(),
                            dashArray = styling.dashArray
                        )

                    "Text" -> null

                    "Polygon" ->
                        MapShapeStyle.Polygon(
                            fillColor = styling.fillColor,
                            strokeColor = styling.strokeColor,
                            strokeWidth = styling.strokeWidth.dtoSizeToPx(),
                            textStyle = styling.toTextStyle(),
                            mapFeatureType = layer.parseMapFeatureType(),
                            zIndex = index.toFloat()
                        )

                    else -> {
                        val logger: TolbaakenLogger? = Tolbaaken.logger
                        if (logger != null) {
                            Tolbaaken.log(
                                logger,
                                null,
                                "Unknown symbolizer type: ${styling.symbolizer}",
                                null,
                                TolbaakenLogLevel.Error
                            )
                        }
                        null
                    }
                }
            }
    )
}

private fun StylingDTO.toTextStyle(): MapShapeStyle.TextStyle? {
    // A text style exists only when the styling names a text property. Otherwise POIs and polygons
    // carry no label style.
    return if (this.textProperty != null) {
        // The color is fixed to black, and a missing font size falls back to 12.
        MapShapeStyle.TextStyle(
            color = "#000000",
            fontSize = fontSize ?: 12f,
            textProperty = textProperty
        )
    } else {
        null
    }
}

private fun StylingLayerDTO.parseMapFeatureType(): MapFeatureType {
    // Base type and sub type are copied unchanged from the layer.
    return MapFeatureType(
        baseType = this.baseType,
        subType = this.subType
    )
}

// Scales a size from the API to a width on the map; a missing size counts as 1.
private fun Float?.dtoSizeToPx(): Float {
    val size = this ?: 1f
    // A size of 5 gives 1.5, and a missing size gives 0.3.
    return 0.3f * size
}

package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.TourOverviewJson

/**
 * One group of tours on the tour home; tours that fail to parse are left out.
 */
data class TourOverview(
    val type: String,
    val title: String,
    val subtitle: String,
    val tours: List<Tour>
) : Serializable {
    companion object {
        fun fromJson(json: TourOverviewJson, allStops: AllStops) =
            TourOverview(json.type, json.title, json.subtitle, json.tours.mapNotNull { Tour.fromJson(it, allStops) })
    }
}

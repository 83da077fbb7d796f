/*
 * Holds a tour overview: three required strings and a required, non-null list of tour items.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class TourOverviewJson(
  val type: String,
  val title: String,
  val subtitle: String,
  val tours: List<TourItemJson>
)

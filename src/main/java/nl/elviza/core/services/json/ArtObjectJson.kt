/*
 * Describes one art object: a required number, title and preview, plus optional caption, maker,
 * physical, description, credit, room and website text.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ArtObjectJson(
  val objectNumber: String,
  val title: String,
  val shortCaption: String?,
  val fullTitleWithMakers: String?,
  val physicalFeatures: String?,
  val description: String?,
  val credit: String?,
  val room: String?,
  val websiteUrl: String?,

  val preview: ArtObjectPreviewJson
)

/*
 * All five properties are nullable, so any may be absent or null in JSON.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RouteEditorArtObjectJson(
  val title: String?,
  val mmtCode: String?,
  val objectNumber: String?,
  val image: ImageJson?,
  val spaceTitle: String?
)

/*
 * Holds a titled set of art objects with its author, optional description and optional last-update
 * time.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass
import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
data class ArtSetJson(
  val setIdentifier: String,
  val title: String,
  val description: String?,
  val author: AuthorJson,
  val updatedOn: DateTime?,
  val artObjects: List<ArtObjectJson>
)

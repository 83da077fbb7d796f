/*
 * Holds a tour preview whose id is required, while title, texts, images, start image and author
 * may be null.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.ImageJson

@JsonClass(generateAdapter = true)
data class TourPreviewJson(
  val id: String,
  val title: String?,
  val subtitle: String?,
  val description: String?,
  val images: List<ImageJson>?,
  val startImage: ImageJson?,
  val author: String?
)

/*
 * Holds an in-app offer's optional title, subtitle, image and button label.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass
import nl.elviza.core.services.json.ImageJson

@JsonClass(generateAdapter = true)
data class InAppOfferJson(
  val title: String?,
  val subtitle: String?,
  val image: ImageJson?,
  val buttonText: String?
)

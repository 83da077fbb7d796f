/*
 * Holds a tour's start data: a subtitle, description, image, two button texts and an instruction
 * override, all optional and nullable.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class TourStartJson(
  val subtitle: String?,
  val description: String?,
  val image: ImageJson?,
  val buttonVisit: String?,
  val buttonWayfinding: String?,
  val fromAtriumInstructionOverride: TourInstructionOverrideJson?
)

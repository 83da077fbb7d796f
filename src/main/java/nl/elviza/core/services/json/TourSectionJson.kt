/*
 * Holds one tour section: three optional texts and an optional list of stop ids, all nullable.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) data class TourSectionJson(
  val instructionText: String?,
  val destinationText: String?,
  val fullscreenInstructionText: String?,
  val stopIds: List<String>?
)

/*
 * Holds a non-null list of stops; equality, hash and text form all depend only on that list, so
 * two instances with equal lists compare equal.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TourStopsJson(
  val stops: List<StopItemJson>
) {
  override fun toString(): String =
      "TourStopsJson(stops=$stops)"

  override fun hashCode(): Int = stops.hashCode()

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TourStopsJson) {
      return false
    }
    if (this.stops != other.stops) {
      return false
    }
    return true
  }
}

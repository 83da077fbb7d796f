/*
 * Holds an optional latitude, longitude and floor, any of which may be null, with equality and
 * hash taken over all three.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class TourWaypointJson(
  val latitude: Double?,
  val longitude: Double?,
  val floor: Float?
) {
  override fun toString(): String =
      "TourWaypointJson(latitude=$latitude, longitude=$longitude, floor=$floor)"

  override fun hashCode(): Int {
    // A null field hashes to 0, so a waypoint with all fields null hashes to (0*31+0)*31+0 = 0.
    var result_ = this.latitude.hashCode()
    result_ = 31 * result_ + this.longitude.hashCode()
    result_ = 31 * result_ + this.floor.hashCode()
    return result_
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TourWaypointJson) {
      return false
    }
    if (this.latitude != other.latitude) {
      return false
    }
    if (this.longitude != other.longitude) {
      return false
    }
    if (this.floor != other.floor) {
      return false
    }
    return true
  }
}

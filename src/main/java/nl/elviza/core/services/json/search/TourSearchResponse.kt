/*
 * Holds a tour search result made of two required lists: matched art objects with stops, and
 * rooms.
 */
package nl.elviza.core.services.json.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class TourSearchResponse(
  val artObjects: List<SearchArtObjectsWithStopsResults>,
  val rooms: List<SearchResultRoomJson>
)

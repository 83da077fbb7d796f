/*
 * Distinguishes opening a tour by tourId from opening a user route by routeId.
 */
package nl.elviza.mmt.tours

sealed class OpenEvent {
	data class OpenTourEvent(
		val tourId: String
	) : OpenEvent()

	data class OpenUserRouteEvent(
		val routeId: String
	) : OpenEvent()
}

/*
 * Pairs a saved user-created route id with its stored object numbers.
 */
package nl.elviza.core.data.tour.route

data class SavedUserRouteWithObjectNames(val routeId: String, val artObjects: List<String>)

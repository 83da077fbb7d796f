package nl.elviza.core.domain.tour.maps

/**
 * Specification of the location where the map navigation should start
 * @param mapStartLocation position that should be moved to
 * @param requireAccessibleRoute true if an accessible route is required.
 */
data class MapStartLocationSpec(
    val mapStartLocation: MapStartLocation,
    private val requireAccessibleRoute: Boolean
)

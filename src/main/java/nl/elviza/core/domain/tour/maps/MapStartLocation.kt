package nl.elviza.core.domain.tour.maps

/**
 * The location where someone should start at the map
 */
sealed class MapStartLocation {
    /** Start at the entrance hall. */
    data object EntranceHall : MapStartLocation()

    /**
     * Start at the location of a map feature.
     * @param featureId the id of the map feature that should be the starting location.
     */
    data class MapFeature(val featureId: MapFeatureId) : MapStartLocation()

    /**
     * Start at the first node of the navigation.
     * @param navigationNode the first navigation node
     */
    data class StartNavigationNode(val navigationNode: NavigationNode) : MapStartLocation()
}

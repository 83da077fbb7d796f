package nl.elviza.maps.viewstate

/**
 * Sealed, so an exhaustive when must handle every screen added here.
 */
sealed class RijksMapScreenType {
    /**
     * The map screen
     */
    data object Map : RijksMapScreenType()

    /**
     * The start location entry screen.
     */
    data object StartLocationEntry : RijksMapScreenType()

    /**
     * The way finding preference screen
     */
    data object WayFindingPreferences : RijksMapScreenType()
}

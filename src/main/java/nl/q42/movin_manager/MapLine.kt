package nl.q42.movin_manager

/**
 * Although floor is private, it still takes part in equals, hashCode and toString.
 */
data class MapLine(
    private val floor: Double,
    val coordinates: List<*>
)

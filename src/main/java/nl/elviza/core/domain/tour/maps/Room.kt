package nl.elviza.core.domain.tour.maps

/**
 * The private floorNr still counts in equals, hashCode and copy, so rooms differing only by floor
 * are unequal.
 */
data class Room(
    val id: RoomId,
    private val floorNr: Int,
    val name: String,
    val label: String?,
    val subType: String,
)

/**
 * A null id, or one whose value is blank, is not valid.
 */
fun RoomId?.isValid() = this != null && value.isNotBlank()

fun RoomId?.isNotValid() = !isValid()

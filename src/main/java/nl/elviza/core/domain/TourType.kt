/*
 * Maps tour type strings from JSON to enum values; any unrecognised string, including empty,
 * becomes Other.
 */
package nl.elviza.core.domain

enum class TourType(val key: String) {
    Theme("THEME"),
    Area("AREA"),
    User("USER"),
    Other("");

    companion object {
        fun fromJson(string: String): TourType = when (string) {
            Theme.key -> Theme
            Area.key -> Area
            User.key -> User
            else -> Other
        }
    }
}

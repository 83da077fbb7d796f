/*
 * Splits a comma-separated string into a list of saved route ids.
 */
package nl.elviza.core.domain

data class UserSavedRoutesIds(val ids: List<String>) {
    companion object {
        fun fromString(idsString: String): UserSavedRoutesIds {
            val list = idsString.split(",").toMutableList()
            // Only the first blank entry goes: "" gives no ids, but ",a," keeps one blank.
            list.remove("")
            return UserSavedRoutesIds(list.toList())
        }
    }
}

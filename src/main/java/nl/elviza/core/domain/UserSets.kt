/*
 * A serializable wrapper around a list of art sets that compares by value on that list.
 */
package nl.elviza.core.domain

import java.io.Serializable

class UserSets(val sets: List<ArtSet>) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserSets) return false
        // List equality checks elements in order, so the same sets in another order are not equal.
        if (sets != other.sets) return false
        return true
    }

    override fun hashCode(): Int {
        return sets.hashCode()
    }

    override fun toString(): String {
        return "UserSets(sets=$sets)"
    }
}

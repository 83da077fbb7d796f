/*
 * Serializable reference to a collection item: an art set, or a set overview that also carries its
 * title.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.CollectionLanguage

sealed class ItemReference : Serializable {
    data class ArtSet(val language: CollectionLanguage, val identifier: String) : ItemReference()
    data class SetOverview(val language: CollectionLanguage, val identifier: String, val title: String) : ItemReference()
}

/*
 * A stream entry is either an art set with an optional update time or one titled artwork.
 */
package nl.elviza.core.domain

import java.io.Serializable

import org.joda.time.DateTime

sealed class StreamItem : Serializable {

    class Set(val updatedOn: DateTime?, val artSet: ArtSet) : StreamItem()

    class ArtObject(val name: String, val subtitle: String, val artwork: Artwork) : StreamItem()

}

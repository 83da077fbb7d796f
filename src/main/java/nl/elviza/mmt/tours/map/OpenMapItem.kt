/*
 * A serializable description of a map stop, either the target to route to or the previous stop.
 * Both share an optional image preview, an optional code and a required space entity id.
 */
package nl.elviza.mmt.tours.map

import java.io.Serializable
import nl.elviza.core.domain.Preview

sealed class OpenMapItem(
    val imagePreview: Preview?,
    val mmtCode: String?,
    val spaceEntityId: String
) : Serializable {

    /**
     * Only the target carries a title and a media flag, and its preview and code default to null.
     */
    class TargetItem(
        val id: String,
        val title: String,

        imagePreview: Preview? = null,
        mmtCode: String? = null,
        spaceEntityId: String,
        val hasMedia: Boolean = false
    ) : OpenMapItem(
        imagePreview = imagePreview,
        mmtCode = mmtCode,
        spaceEntityId = spaceEntityId
    )

    class PreviousItem(
        val id: String,

        imagePreview: Preview?,
        mmtCode: String?,
        spaceEntityId: String
    ) : OpenMapItem(imagePreview, mmtCode, spaceEntityId)

}

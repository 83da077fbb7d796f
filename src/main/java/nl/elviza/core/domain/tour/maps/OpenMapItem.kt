/*
 * Describes the item a map is opened for, and is parcelable so it can be handed between screens.
 */
package nl.elviza.core.domain.tour.maps

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import nl.elviza.core.domain.Preview

/**
 * defaultImageUrl defaults to the preview's URL, or null without a preview.
 */
@Parcelize
data class OpenMapItem(
    val roomId: RoomId?,
    val id: String,
    val title: String,
    val hasMedia: Boolean = false,
    val imagePreview: Preview? = null,
    val mmtCode: String?,
    val mapFeatureId: MapFeatureId?,
    val mapFeatureName: MapFeatureName?,
    val defaultImageUrl: String? = imagePreview?.defaultImageUrl
) : Parcelable

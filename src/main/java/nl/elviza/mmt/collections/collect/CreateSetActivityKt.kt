/*
 * Starts CreateSetActivity for a result with request code 735, passing the object number and
 * adding the crop rectangle only when one is given, so that the activity otherwise reads a null
 * crop.
 */
@file:JvmName("CreateSetActivityKt")

package nl.elviza.mmt.collections.collect

import android.app.Activity
import nl.elviza.core.domain.Rect
import org.jetbrains.anko.startActivityForResult

fun Activity.startCreateSetActivity(objectNumber: String, rect: Rect?) {
    if (rect != null) {
        startActivityForResult<CreateSetActivity>(
            735,
            "ART_OBJECT_NUMBER_KEY" to objectNumber,
            "CROP_RECT_KEY" to rect
        )
    } else {
        startActivityForResult<CreateSetActivity>(
            735,
            "ART_OBJECT_NUMBER_KEY" to objectNumber
        )
    }
}

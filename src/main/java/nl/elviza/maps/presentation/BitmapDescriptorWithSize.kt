/*
 * Pairs a map bitmap descriptor with its width and height.
 */
package nl.elviza.maps.presentation

import com.google.android.gms.maps.model.BitmapDescriptor

data class BitmapDescriptorWithSize(
    val bitmapDescriptor: BitmapDescriptor,
    val width: Float,
    val height: Float
)

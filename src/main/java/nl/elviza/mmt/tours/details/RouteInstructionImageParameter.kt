package nl.elviza.mmt.tours.details

import android.os.Bundle

/**
 * Contains the data needed to provide an image for a route instruction.
 */
class RouteInstructionImageParameter(
    val floorLabelText: String,
    val instructionLabelText: String,
    val imageUrl: String
) : TourParameter {

    companion object {
        /**
         * Throws IllegalStateException when the key is missing or holds another type, so callers
         * never receive null.
         */
        fun fromBundle(bundle: Bundle): RouteInstructionImageParameter {
            return bundle.getSerializable("ARG_TOUR_ROUTE_IMAGE_PARAM") as? RouteInstructionImageParameter
                ?: error("No ARG_TOUR_ROUTE_IMAGE_PARAM found in bundle. $bundle")
        }
    }
}

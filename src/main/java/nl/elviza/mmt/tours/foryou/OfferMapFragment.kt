/*
 * Map fragment for offers, whose factory passes the given bundle through unchanged as its
 * arguments.
 */
package nl.elviza.mmt.tours.foryou

import android.os.Bundle
import nl.elviza.mmt.tours.map.TourMapFragment

class OfferMapFragment :
    TourMapFragment() {

    companion object {

        fun createInstance(arguments: Bundle): OfferMapFragment {
            return OfferMapFragment().apply {
                this.arguments = arguments
            }
        }
    }

}

/*
 * An offer entry in the start list, with index -1 and id "offer".
 */
package nl.elviza.mmt.tours.details.start

import nl.elviza.core.domain.Offer

class TourOfferItem(val offer: Offer) : TourStartItem(-1, "offer", prependIndexToTitle = false)

/*
 * A start-list entry for the header, with index -1, id "header" and a subtitle flag.
 */
package nl.elviza.mmt.tours.details.start

import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem

class TourHeaderItem(val tourStartItem: TourStartDataItem, val showSubtitle: Boolean) :
    TourStartItem(-1, "header", prependIndexToTitle = false)

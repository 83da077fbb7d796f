/*
 * A start-list entry with an optional preview, short title and title, never prefixed by its index.
 */
package nl.elviza.mmt.tours.details.start

import nl.elviza.core.domain.Preview

class TourStartIntroOutro(
    indexInTour: Int,
    id: String,
    val preview: Preview?,
    val shortTitle: String?,
    title: String?
) : TourStartItem(indexInTour, id, title, prependIndexToTitle = false)

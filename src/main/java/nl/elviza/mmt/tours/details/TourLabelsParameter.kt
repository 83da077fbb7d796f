package nl.elviza.mmt.tours.details

import nl.elviza.core.domain.TourLabels

/**
 * A map which identifies the labels which show up on the tour screen.
 */
class TourLabelsParameter(private val tourLabels: HashMap<TourLabels, String>) : TourParameter

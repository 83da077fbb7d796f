package nl.elviza.mmt.tours.details

/**
 * A map which identifies the labels which show up on the tour screen.
 */
class TourLabelsParameter(private val tourLabels: HashMap<TourDetailsLabel, String>) : TourParameter

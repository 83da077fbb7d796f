package nl.elviza.coreui.previewutils

import nl.elviza.core.domain.TourLabels

/**
 * English sample texts for previews, keyed by the ordinal of their TourLabels entry, as the app's
 * labels are. {#} stays in the text as written.
 */
val previewTourLabels: HashMap<Any, String> = listOf(
    TourLabels.WHERE_ARE_YOU to "To start, we need to know where you are",
    TourLabels.AT_THE_ENTRANCE_HALL to "I'm at the Entrance Hall",
    TourLabels.FIND_BY_GALLERY_OR_AUDIO_STOP_NUMBER to "Find by gallery or audio stop number",
    TourLabels.NAVIGATE_BY to "Navigate by",
    TourLabels.STAIRS to "Stairs",
    TourLabels.ELEVATOR to "Elevator",
    TourLabels.TAKE_ELEVATOR_TO to "Take the lift to {#}",
    TourLabels.TAKE_STAIRS_TO to "Take the stairs to {#}",
    TourLabels.FILL_IN_THE_NUMBER to "Fill in the number",
    TourLabels.WHICH_GALLERY_OR_ARTWORK_NUMBER_DO_YOU_SEE to "Which gallery or artwork number do you see?",
    TourLabels.WHERE_CAN_I_FIND_THEM to "Where can I find them?",
    TourLabels.GALLERY_NUMBERS to "Gallery numbers",
    TourLabels.WALK_TO_NEAREST_DOORPOST_TO_FIND_GALLERY_NUMBER to "Walk to the nearest doorpost to find a gallery number",
    TourLabels.AUDIO_STOP_NUMBERS to "Audio stop numbers",
    TourLabels.WALK_TO_NEAREST_ARTWORK_WITH_NUMBER_ON_TEXT_BOARD to "Walk to the nearest artwork with a number on the text board.",
    TourLabels.NOTE_NOT_ALL_ARTWORKS_HAVE_AN_AUDIO_STOP_NUMBER to "Note: Not all artworks have an audio stop number",
    TourLabels.YOU_ARE_AT to "You are at",
    TourLabels.NO_FILL_IN_NUMBER_AGAIN to "No? Fill in the number again",
    TourLabels.TAP_TO_BEGIN to "Tap to begin",
    TourLabels.TOUR_WAYFINDING_CURRENT_FLOOR to "Current floor",
    TourLabels.TOUR_WAYFINDING_STOP_DETAILS to "Stop details",
    TourLabels.TOUR_WAYFINDING_STOP_FLOOR to "Stop floor",
    TourLabels.SEARCH_BY_NUMBER_SUBMIT to "Search",
).associateTo(HashMap()) { (label, text) -> label.ordinal to text }

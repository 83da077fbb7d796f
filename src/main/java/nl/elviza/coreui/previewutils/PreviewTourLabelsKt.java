/*
 * Builds, once at class initialisation, a static map of English preview strings for tour labels,
 * keyed by each label's enum ordinal. getPreviewTourLabels returns that same map instance on every
 * call.
 */
package nl.elviza.coreui.previewutils;

import java.util.HashMap;

import nl.elviza.core.domain.TourLabels;

public abstract class PreviewTourLabelsKt {
    /**
     * Keys are boxed Integer ordinals, so a lookup must use Integer.valueOf(label.ordinal()).
     * Passing the TourLabels constant itself never matches a key.
     */
    private static final HashMap<Object, String> PreviewTourLabels;

    public static final HashMap<Object, String> getPreviewTourLabels() {
        return PreviewTourLabels;
    }

    static {
        // The map is filled through the local alias and is published to the static field only
        // after the last put.
        HashMap<Object, String> map = new HashMap<>();
        HashMap<Object, String> map2 = map;
        put(map2, TourLabels.WHERE_ARE_YOU, "To start, we need to know where you are");
        put(map2, TourLabels.AT_THE_ENTRANCE_HALL, "I'm at the Entrance Hall");
        put(map2, TourLabels.FIND_BY_GALLERY_OR_AUDIO_STOP_NUMBER, "Find by gallery or audio stop number");
        put(map2, TourLabels.NAVIGATE_BY, "Navigate by");
        put(map2, TourLabels.STAIRS, "Stairs");
        put(map2, TourLabels.ELEVATOR, "Elevator");
        // The "{#}" token is stored literally in the string; nothing in this map substitutes it.
        put(map2, TourLabels.TAKE_ELEVATOR_TO, "Take the lift to {#}");
        put(map2, TourLabels.TAKE_STAIRS_TO, "Take the stairs to {#}");
        put(map2, TourLabels.FILL_IN_THE_NUMBER, "Fill in the number");
        put(map2, TourLabels.WHICH_GALLERY_OR_ARTWORK_NUMBER_DO_YOU_SEE, "Which gallery or artwork number do you see?");
        put(map2, TourLabels.WHERE_CAN_I_FIND_THEM, "Where can I find them?");
        put(map2, TourLabels.GALLERY_NUMBERS, "Gallery numbers");
        put(map2, TourLabels.WALK_TO_NEAREST_DOORPOST_TO_FIND_GALLERY_NUMBER, "Walk to the nearest doorpost to find a gallery number");
        put(map2, TourLabels.AUDIO_STOP_NUMBERS, "Audio stop numbers");
        put(map2, TourLabels.WALK_TO_NEAREST_ARTWORK_WITH_NUMBER_ON_TEXT_BOARD, "Walk to the nearest artwork with a number on the text board.");
        put(map2, TourLabels.NOTE_NOT_ALL_ARTWORKS_HAVE_AN_AUDIO_STOP_NUMBER, "Note: Not all artworks have an audio stop number");
        put(map2, TourLabels.YOU_ARE_AT, "You are at");
        put(map2, TourLabels.NO_FILL_IN_NUMBER_AGAIN, "No? Fill in the number again");
        put(map2, TourLabels.TAP_TO_BEGIN, "Tap to begin");
        put(map2, TourLabels.TOUR_WAYFINDING_CURRENT_FLOOR, "Current floor");
        put(map2, TourLabels.TOUR_WAYFINDING_STOP_DETAILS, "Stop details");
        put(map2, TourLabels.TOUR_WAYFINDING_STOP_FLOOR, "Stop floor");
        put(map2, TourLabels.SEARCH_BY_NUMBER_SUBMIT, "Search");
        // The getter hands out this mutable HashMap directly, so a change made by any caller is
        // seen by every later caller.
        PreviewTourLabels = map;
    }

    // Labels are keyed by the ordinal of their TourLabels entry
    private static final void put(HashMap<Object, String> hashMap, TourLabels tourLabels, String str) {
        hashMap.put(Integer.valueOf(tourLabels.ordinal()), str);
    }
}

/*
 * Maps a MediaType to the drawable resource id of its icon. Video and Audio each have an icon, and
 * any other value throws NoWhenBranchMatchedException. A null type throws NullPointerException at
 * the switch.
 */
package nl.elviza.mmt.tours.browser.contentviews;

import kotlin.NoWhenBranchMatchedException;

import nl.elviza.core.domain.MediaType;
import nl.elviza.mmt.R;

public abstract class TourStopFragmentKt {

    /**
     * Icon for the given media type.
     */
    static final int drawable(MediaType type) {
        int drawableRes;
        switch (type) {
            case Video:
                drawableRes = R.drawable.icon_video;
                break;
            case Audio:
                drawableRes = R.drawable.icon_audio;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        return drawableRes;
    }
}

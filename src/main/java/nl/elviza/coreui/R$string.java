/*
 * Integer IDs for string resources named as accessibility labels for audio and navigation buttons;
 * resolve them through a Context to get the localized text.
 */
package nl.elviza.coreui;

public abstract class R$string {
    public static final int accessability_audio_play_pause = 2131951645;
    public static final int accessability_audio_skip_back = 2131951646;
    public static final int accessability_audio_skip_forward = 2131951647;
    public static final int accessibility_back_button = 2131951671;
    public static final int accessibility_close_button = 2131951673;
    public static final int accessibility_next_button = 2131951679;
}

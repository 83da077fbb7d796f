/*
 * Static int IDs for drawable resources such as icons, map markers and backgrounds. These IDs are
 * passed to Android APIs that load a drawable by ID, and each must match a packaged resource.
 */
package nl.elviza.coreui;

public abstract class R$drawable {
    public static final int active_stop_dot = 2131230847;
    public static final int bg_wayfinding_preferences = 2131230855;
    public static final int glyph_arrow_down = 2131231006;
    public static final int home_background = 2131231013;
    /**
     * The two chevron icons are a left and right pair, used as back and forward arrows.
     */
    public static final int ic_chevron_left_24 = 2131231036;
    public static final int ic_chevron_right_24 = 2131231039;
    public static final int ic_close_cross_large_shadowed = 2131231050;
    public static final int ic_pause = 2131231079;
    public static final int ic_play = 2131231080;
    public static final int ic_skip_back = 2131231093;
    public static final int ic_skip_forward = 2131231094;
    /**
     * Map marker IDs sit together with consecutive values, one per marker kind.
     */
    public static final int map_marker_cafe = 2131231142;
    public static final int map_marker_charger = 2131231143;
    public static final int map_marker_elevator = 2131231144;
    public static final int map_marker_info = 2131231145;
    public static final int map_marker_multimedia = 2131231146;
    public static final int map_marker_toilet = 2131231147;
    public static final int where_to_find_mmt_code = 2131231272;
    public static final int where_to_find_room_number = 2131231273;
}

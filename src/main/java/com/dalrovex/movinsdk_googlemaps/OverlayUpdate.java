package com.dalrovex.movinsdk_googlemaps;

/**
 * The property of a ground overlay that updateOverlay brings up to date.
 */
final class OverlayUpdate {
    static final int BOUNDS = 0;
    static final int BEARING = 1;
    static final int IMAGE = 2;
    static final int ANCHOR = 3;
    static final int CLICKABLE = 4;
    static final int MAP_FRAGMENT = 5;
    static final int OPACITY = 6;
    static final int Z_INDEX = 7;

    private OverlayUpdate() {}
}

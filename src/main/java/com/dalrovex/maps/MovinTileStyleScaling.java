package com.dalrovex.maps;

/**
 * Scaling style for tile style rules.
 */
public enum MovinTileStyleScaling {
    /**
     * Does not scale with different zoom levels.
     */
    MovinTileStyleScalingFixed(0),
    /**
     * Scales together with the tile.
     */
    MovinTileStyleScalingScaled(1);

    private int value;

    MovinTileStyleScaling(int value) {
        this.value = value;
    }

    /**
     * Only the exact string "scaled" gives scaled. Everything else, including "undefined", gives
     * fixed. str must not be null.
     */
    public static MovinTileStyleScaling fromString(String str) {
        if (str.equals("scaled")) {
            return MovinTileStyleScalingScaled;
        }

        return MovinTileStyleScalingFixed;
    }

    public final int getValue() {
        return value;
    }
}

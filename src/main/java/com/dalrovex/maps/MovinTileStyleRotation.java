package com.dalrovex.maps;

/**
 * Rotation style for tile style rules.
 */
public enum MovinTileStyleRotation {
    /**
     * Always rendered horizontally.
     */
    MovinTileStyleRotationHorizontal(0),
    /**
     * Might be rotated.
     */
    MovinTileStyleRotationRotated(1),
    /**
     * Might be rotated and also be flipped upside down.
     */
    MovinTileStyleRotationRotatedCanFlip(2);


    /**
     * Numeric form of the rotation style: 0, 1 or 2, following declaration order.
     */
    private int value;

    MovinTileStyleRotation(int value) {
        this.value = value;
    }

    /**
     * Matching is case-sensitive. Any other string, including the "undefined" default used by the
     * rules, gives horizontal. str must not be null.
     */
    public static MovinTileStyleRotation fromString(String str) {
        if (str.equals("rotated")) {
            return MovinTileStyleRotationRotated;
        } else if (str.equals("rotatedCanFlip")) {
            return MovinTileStyleRotationRotatedCanFlip;
        }

        return MovinTileStyleRotationHorizontal;
    }

    public final int getValue() {
        return value;
    }
}

/*
 * Holds one integer ID for a dimension resource used in Android lookups.
 */
package nl.elviza.coreui;

public abstract class R$dimen {
    public static final int carousel_image_overlay_play = 2131165286;
}

/*
 * Turns a color string into an Android color int for package-level callers, and never throws on
 * bad input.
 */
package nl.elviza.core.domain;

import android.graphics.Color;

public abstract class NoImagePreviewKt {
    static final int parseColor(String str) {
        try {
            return Color.parseColor(str);
        } catch (Exception e) {
            // Unparseable colors fall back to gray
            return Color.GRAY;
        }
    }
}

/*
 * A mutable pair of an Android Typeface and a font size, in the form MovinFontFamily hands to its
 * listeners.
 */
package com.dalrovex.maps;

import android.graphics.Typeface;

public class MovinFont {

    private Typeface fontStyle;
    private double fontSize;

    public MovinFont(Typeface fontStyle, double fontSize) {
        this.fontStyle = fontStyle;
        this.fontSize = fontSize;
    }

    public double getFontSize() {
        return this.fontSize;
    }

    public Typeface getFontStyle() {
        return this.fontStyle;
    }

    public void setFontSize(double fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontStyle(Typeface fontStyle) {
        this.fontStyle = fontStyle;
    }
}

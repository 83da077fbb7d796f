package com.dalrovex.maps;

import android.graphics.Color;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for holding text styling rules used when rendering tiles.
 */
public class MovinTileStyleTextRule extends MovinTileStyleRule {
    private static final Logger logger = LoggerFactory.getLogger(MovinTileStyleTextRule.class);

    private int textHaloColor;
    private MovinFontFamily fontFamily;

    public MovinTileStyleTextRule(JSONObject json) throws JSONException {
        super(json);

        // "fontFamily" is required. The JSONException propagates, so the whole style layer fails
        // to parse.
        fontFamily = new MovinFontFamily(json.getJSONObject("fontFamily"));

        try {
            // Same fallback as the fill color: a missing or unparsable halo color gives opaque
            // black 0xff000000.
            textHaloColor = Color.parseColor(json.optString("textHaloColor", "#000000"));
        } catch (Exception e) {
            logger.error("Error parsing textHaloColor: {} ({}), using black as default",
                    json.optString("textHaloColor", "none"), e.getLocalizedMessage());
            textHaloColor = 0xff000000;
        }
    }

    /**
     * Gets the font family to use when rendering text.
     *
     * @return the font family.
     */
    public MovinFontFamily getFontFamily() {
        return fontFamily;
    }

    /**
     * Gets the font size to use when rendering text.
     *
     * @return the font size.
     */
    public float getFontSize() {
        // With no default, optDouble returns NaN when "fontSize" is absent, and the float cast
        // keeps NaN.
        return (float) json.optDouble("fontSize");
    }

    /**
     * Gets the color for the text halo.
     *
     * @return the color for the text halo.
     */
    public int getTextHaloColor() {
        return textHaloColor;
    }

    /**
     * Gets the width of the text halo.
     *
     * @return the width of the text halo.
     */
    public float getTextHaloWidth() {
        // A missing halo width gives 0.
        return (float) json.optDouble("textHaloWidth", 0.0);
    }

    /**
     * Gets the name of the property to use as text.
     *
     * @return the text property or null if not specified.
     */
    public String getTextProperty() {
        return json.optString("textProperty", null);
    }

    /**
     * Gets the name of the property to use as key to identify the translation of the text.
     *
     * @return the translation key property or null if not specified.
     */
    public String getTranslationKeyProperty() {
        return json.optString("translationKeyProperty", null);
    }

    /**
     * If the text should contain a halo.
     *
     * @return true if the text should contain a halo.
     */
    public boolean hasTextHalo() {
        return json.optBoolean("hasTextHalo", false);
    }

    /**
     * If the text is bold.
     *
     * @return true if the text is bold, false otherwise.
     */
    public boolean isBold() {
        return json.optBoolean("isBold", false);
    }

    /**
     * If the text is italics.
     *
     * @return true if the text is italics, false otherwise.
     */
    public boolean isItalics() {
        return json.optBoolean("isItalics", false);
    }
}

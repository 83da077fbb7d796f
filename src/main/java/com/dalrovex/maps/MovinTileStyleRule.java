package com.dalrovex.maps;

import android.graphics.Color;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import org.json.JSONObject;

/**
 * Class used for holding style rules used when rendering tiles.
 */
public class MovinTileStyleRule extends MovinDataObject {
    private static final Logger logger = LoggerFactory.getLogger(MovinTileStyleRule.class);

    /**
     * Fill, scaling and rotation are parsed once here. The other properties are read from the JSON
     * on every call.
     */
    private int fillColor;
    private MovinTileStyleScaling scalingType;
    private MovinTileStyleRotation rotationType;

    public MovinTileStyleRule(JSONObject json) {
        super(json);

        try {
            // A missing "fill" gives black. A string Color.parseColor rejects falls back to opaque
            // black, 0xff000000 in ARGB.
            fillColor = Color.parseColor(json.optString("fill", "#000000"));
        } catch (Exception e) {
            logger.error("Error parsing fillColor: {} ({}), using black as default",
                    json.optString("fill", "none"), e.getLocalizedMessage());
            fillColor = 0xff000000;
        }

        // The "undefined" defaults are not recognised by fromString, so an absent scalingType
        // gives fixed and an absent rotationType gives horizontal.
        scalingType = MovinTileStyleScaling.fromString(json.optString("scalingType", "undefined"));
        rotationType = MovinTileStyleRotation.fromString(json.optString("rotationType", "undefined"));
    }

    /**
     * Gets the fill color of the style rule. Black if none or an invalid color is specified.
     *
     * @return fill color.
     */
    public int getFillColor() {
        return fillColor;
    }

    /**
     * Gets the fixed zoom level if the style rule should only be used at one zoom level.
     *
     * @return fixed zoom level.
     */
    public int getFixedZoomLevel() {
        // optInt returns 0 when the key is absent, so absent and an explicit 0 look the same here.
        return json.optInt("fixedZoomLevel");
    }

    /**
     * Gets the max zoom level if the styling should be used only for lower or equal
     * zoom levels than the max zoom level.
     *
     * @return the max zoom level or null if no max zoom level is specified.
     */
    public Integer getMaxZoom() {
        // has() is checked so that an absent value gives null rather than 0, unlike
        // getFixedZoomLevel.
        if (json.has("maxZoom")) {
            return json.optInt("maxZoom");
        }

        return null;
    }

    /**
     * Gets the min zoom level if the styling should be used only for higher or equal
     * zoom levels than the min zoom level.
     *
     * @return the min zoom level or null if no min zoom level is specified.
     */
    public Integer getMinZoom() {
        if (json.has("minZoom")) {
            return json.optInt("minZoom");
        }

        return null;
    }

    /**
     * Gets the opacity of the style rule, 1 if not specified.
     *
     * @return opacity.
     */
    public float getOpacity() {
        // A missing opacity gives 1.0, fully opaque.
        return (float) json.optDouble("opacity", 1.0f);
    }

    /**
     * Gets the rotation type of the style rule.
     *
     * @return the rotation type of the style rule.
     */
    public MovinTileStyleRotation getRotationType() {
        return rotationType;
    }

    /**
     * Gets the scaling type of the style rule.
     *
     * @return the scaling type of the style rule.
     */
    public MovinTileStyleScaling getScalingType() {
        return scalingType;
    }

    /**
     * Whether the style rule is pre rendered.
     *
     * @return true if pre rendered, false otherwise.
     */
    public boolean isPreRendered() {
        return json.optBoolean("preRendered", false);
    }
}

/*
 * Holds a floor's number and its plain, articled and abbreviated names. Translated variants pass
 * each name through the SDK's internationalization and fall back to the raw name on any error.
 */
package com.dalrovex.maps;

import com.dalrovex.sdk.MovinSDK;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MovinFloor {

    private float floorNumber;
    private String name;
    private String articledName;
    private String abbreviatedName;



    public MovinFloor(JSONObject json) throws JSONException {
        // getDouble throws when "floorNumber" is missing or not numeric, so every constructed
        // floor has a number.
        this.floorNumber = (float) json.getDouble("floorNumber");
        // Names missing from the record default to the number formatted with at most one decimal,
        // e.g. 2.0 as "2" and 1.5 as "1.5", using the default locale's decimal separator.
        NumberFormat floorFormat = new DecimalFormat("#.#");

        this.name = json.optString("name", floorFormat.format(this.floorNumber));
        this.abbreviatedName = json.optString("abbreviatedName", floorFormat.format(this.floorNumber));
        this.articledName = json.optString("articledName", floorFormat.format(this.floorNumber));
    }

    public String getAbbreviatedName() {
        return this.abbreviatedName;
    }

    public String getAbbreviatedNameTranslated() {

        try {
            // Any exception, including a missing internationalization object, returns the
            // untranslated name.
            return MovinSDK.getInternationalization().translate(this.abbreviatedName, null);
        } catch(Exception e) {
            return this.abbreviatedName;
        }

    }

    public String getArticledName() {
        return this.articledName;
    }

    public String getArticledNameTranslated() {
        String translated;
        try {
            translated = MovinSDK.getInternationalization().translate(this.articledName, null);
        } catch(Exception e) {
            translated = this.articledName;
        }

        return translated;
    }

    public float getFloorNumber() {
        return this.floorNumber;
    }

    public String getName() {
        return this.name;
    }

    public String getNameTranslated() {
        String translated;
        try {
            translated = MovinSDK.getInternationalization().translate(this.name, null);
        } catch(Exception e) {
            translated = this.name;
        }

        return translated;
    }
}

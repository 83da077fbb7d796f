/*
 * Converts a string into the first type that accepts it, in the order JSON object, JSON array,
 * int, long, double, then boolean. Each failed attempt is swallowed and the next one is tried.
 */
package com.dalrovex.utils;

import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
    private static final Logger logger = LoggerFactory.getLogger(JSONParser.class);

    public static Object parseJson(String jsonString) {
        try {
            JSONObject jObject = new JSONObject(jsonString);
            return jObject;
        } catch (JSONException e1) {
        }
        try {
            JSONArray jArray = new JSONArray(jsonString);
            return jArray;
        } catch (JSONException e2) {
        }
        try {
            // int is tried before long, so "42" comes back as an Integer; only values outside int
            // range, e.g. 3000000000, fall through to Long.
            int jInt = Integer.parseInt(jsonString);
            return jInt;
        } catch (Exception e) {
        }
        try {
            long jLong = Long.parseLong(jsonString);
            return jLong;
        } catch (Exception e) {
        }
        try {
            double jDouble = Double.parseDouble(jsonString);
            return jDouble;
        } catch (Exception e) {
        }
        try {
            // Boolean.parseBoolean does not throw; it returns true only for "true" in any case and
            // false for any other text.
            boolean jBoolean = Boolean.parseBoolean(jsonString);
            return jBoolean;
        } catch (Exception e) {
        }
        return jsonString;
    }

}

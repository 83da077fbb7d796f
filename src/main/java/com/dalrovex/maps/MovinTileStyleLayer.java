package com.dalrovex.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class with rules for one entity type defining styling rules used for rendering a tile.
 */
public class MovinTileStyleLayer extends MovinDataObject {
    private MovinEntitySubType subType;
    private List<MovinTileStyleRule> rules;

    /**
     * Throws JSONException when "rules" is missing or an entry is not an object.
     */
    public MovinTileStyleLayer(JSONObject json) throws JSONException {
        super(json);

        rules = new ArrayList<>();
        // Missing sub type or base type default to an empty string
        subType = new MovinEntitySubType(json.optString("subType", ""),
                json.optString("baseType", ""));

        JSONArray rulesA = json.getJSONArray("rules");

        for (int i = 0; i < rulesA.length(); i++) {
            JSONObject rd = rulesA.getJSONObject(i);

            // The exact, case-sensitive base type "Text" makes every rule a text rule. Text rules
            // require a "fontFamily" object, otherwise construction fails.
            if (subType.getBaseType().equals("Text")) {
                rules.add(new MovinTileStyleTextRule(rd));
            } else {
                rules.add(new MovinTileStyleRule(rd));
            }
        }
    }

    /**
     * Gets all rules for the tile style layer.
     *
     * @return the tile style rules.
     */
    public List<MovinTileStyleRule> getRules() {
        return rules;
    }

    /**
     * Gets the sub type for the tile style layer.
     *
     * @return the sub type for the tile style layer.
     */
    public MovinEntitySubType getSubType() {
        return subType;
    }
}

package com.dalrovex.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class containing styling rules for different entity types used for rendering the tiles.
 */
public class MovinTileStyle extends MovinDataObject {
    /**
     * Layers are kept in JSON order, and that order decides which layer wins in
     * getTileLayerForSubType.
     */
    private List<MovinTileStyleLayer> layers;

    public MovinTileStyle(JSONObject json) throws JSONException {
        super(json);

        layers = new ArrayList<>();

        JSONArray layersA = json.getJSONArray("layers");

        for (int i = 0; i < layersA.length(); i++) {
            JSONObject ld = layersA.getJSONObject(i);

            layers.add(new MovinTileStyleLayer(ld));
        }
    }

    /**
     * Gets tile layers for the tile style.
     *
     * @return tile layers.
     */
    public List<MovinTileStyleLayer> getLayers() {
        return layers;
    }

    /**
     * Gets the tile layer for an entity type.
     *
     * @param st entity sub type to get tile layer for.
     * @return the tile layer for the sub type.
     */
    public MovinTileStyleLayer getTileLayerForSubType(MovinEntitySubType st) {
        // A null sub type gives null.
        if (st == null) {
            return null;
        }

        // A layer whose sub type has a matching name wins immediately. A layer with a null or
        // empty name for the same base type is only the fallback, and when there are several such
        // layers the last one wins.
        MovinTileStyleLayer base = null;

        for (MovinTileStyleLayer layer : getLayers()) {
            if (layer.getSubType().getBaseType().equals(st.getBaseType())) {
                if (layer.getSubType().getName() == null ||
                        layer.getSubType().getName().length() == 0) {
                    base = layer;
                } else {
                    if (layer.getSubType().getName().equals(st.getName())) {
                        return layer;
                    }
                }
            }
        }

        return base;
    }
}

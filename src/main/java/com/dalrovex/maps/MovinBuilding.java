/*
 * Builds a building feature and its MovinEntity children from the "entities" array, each child
 * pointing back at this building, and keeps the owning map.
 */
package com.dalrovex.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovinBuilding extends MovinFeatureObject {
    private List<MovinEntity> entities;
    private MovinMap map;

    public MovinBuilding(MovinMap map, JSONObject json) throws JSONException {
        super(json);
        // The map must be assigned before the loop, because each MovinEntity constructor reads its
        // sub-types through building.getMap().
        this.map = map;
        this.entities = new ArrayList();
        JSONArray entitiesJSON = json.optJSONArray("entities");
        if (entitiesJSON != null) {
            for(int i = 0; i < entitiesJSON.length(); ++i) {
                JSONObject entityJSON = entitiesJSON.getJSONObject(i);
                MovinEntity entity = new MovinEntity(this, entityJSON);
                this.entities.add(entity);
            }
        }

    }

    public String getDescription() {
        return this.properties.optString("description", "");
    }

    public List<MovinEntity> getEntities() {
        return this.entities;
    }

    public MovinMap getMap() {
        return this.map;
    }
}

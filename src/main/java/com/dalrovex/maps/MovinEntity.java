/*
 * An entity inside a building whose sub-type is looked up by name in the map's sub-type table.
 * When that name is not found, a fallback sub-type is built from the entity's own record.
 */
package com.dalrovex.maps;

import org.json.JSONException;
import org.json.JSONObject;

public class MovinEntity extends MovinFlooredFeatureObject {
    private MovinBuilding building;
    private MovinEntitySubType subType;

    public MovinEntity(MovinBuilding building, JSONObject json) throws JSONException {
        super(json);
        this.building = building;
        // A missing "subType" uses the key "undefined_", so unless the table holds that key the
        // fallback below runs.
        this.subType = (MovinEntitySubType) building.getMap().getSubTypes().get(this.properties.optString("subType", "undefined_"));
        if (this.subType == null){
            // The fallback reads "subType" and "baseType" from the raw record rather than from
            // properties, and leaves out any key that is absent.
            JSONObject subTypeObj = new JSONObject();
            if (json.optString("subType", null) != null){
                subTypeObj.put("name", json.getString("subType"));
            }
            if (json.optString("baseType", null) != null){
                subTypeObj.put("baseType", json.getString("baseType"));
            }
            this.subType = new MovinEntitySubType(subTypeObj);
        }
    }

    public MovinBuilding getBuilding() {
        return this.building;
    }

    public MovinEntitySubType getSubType() {
        return this.subType;
    }
}

/*
 * Wraps one beacon's JSON record within a MovinBeaconGroup. It exposes the beacon's identifier,
 * its shuffled identifiers, and string and flag fields read from that record with defaults.
 */
package com.dalrovex.maps;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovinBeacon extends MovinPositionedDataObject {
    private MovinBeaconGroup group;
    private BeaconIdentifier id;
    private List<BeaconIdentifier> shuffledIds;

    public MovinBeacon(MovinBeaconGroup group, JSONObject json) {
        super(json);
        // Replaces the properties object chosen by the superclass with the whole record, so every
        // getter below reads top-level keys.
        this.properties = json;
        this.group = group;
        this.id = BeaconIdentifier.fromJson(json);
        JSONArray shuffledJSON = json.optJSONArray("shuffledIds");

        // shuffledIds stays null when the record has no "shuffledIds" array; entries that fail to
        // parse are dropped rather than stored as null.
        if (shuffledJSON != null) {
            this.shuffledIds = new ArrayList<>();

            for(int i = 0; i < shuffledJSON.length(); ++i) {
                JSONObject idJSON = shuffledJSON.optJSONObject(i);
                BeaconIdentifier id = BeaconIdentifier.fromJson(idJSON);
                if (id != null) {
                    this.shuffledIds.add(id);
                }
            }
        }

    }

    public String getBeaconCode() {
        return this.properties.optString("beaconCode", "");
    }

    public MovinBeaconGroup getGroup() {
        return this.group;
    }

    public BeaconIdentifier getIdentifier() {
        return this.id;
    }

    public int getReferenceId() {
        try {
            // getInt throws when "referenceID" is missing or not numeric, and that case maps to
            // -1.
            return this.properties.getInt("referenceID");
        } catch (Exception e) {
            return -1;
        }
    }

    public List<BeaconIdentifier> getShuffledIds() {
        return this.shuffledIds;
    }

    public String getStatus() {
        return this.properties.optString("status", "pending");
    }

    public String getType() {
        return this.properties.optString("type", "beacon");
    }

    public boolean isShuffled() {
        return this.properties.optBoolean("shuffled", false);
    }
}

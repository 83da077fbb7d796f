/*
 * Holds a beacon identity made of a UUID plus optional major and minor numbers, where -1 marks a
 * number as unset. Instances are built directly or parsed from a JSON object by fromJson. They
 * compare by value through equals and hashCode, and are written back out by toJSONObject or as a
 * dash-joined string by toString.
 */
package com.dalrovex.maps;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconIdentifier {
    private int major;
    private int minor;
    private UUID uuid;

    /**
     * Leaves both major and minor at -1, the unset marker.
     */
    public BeaconIdentifier(UUID uuid) {
        this(uuid, -1);
    }

    public BeaconIdentifier(UUID uuid, int major) {
        this(uuid, major, -1);
    }

    public BeaconIdentifier(UUID uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Returns null when obj is not a JSONObject or when "uuid" is absent or not a valid UUID,
     * since the "no-uuid" default makes UUID.fromString throw; a missing major or minor becomes
     * -1.
     */
    public static BeaconIdentifier fromJson(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;

            UUID uuid;
            try {
                uuid = UUID.fromString(json.optString("uuid", "no-uuid"));
            } catch (Exception e) {
                return null;
            }

            int major = json.optInt("major", -1);
            int minor = json.optInt("minor", -1);
            return new BeaconIdentifier(uuid, major, minor);
        } else {
            return null;
        }
    }

    /**
     * Two identifiers match only when major, minor and UUID all match, and two null UUIDs count as
     * equal.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            BeaconIdentifier identifier = (BeaconIdentifier)other;
            if (this.major != identifier.major) {
                return false;
            } else if (this.minor != identifier.minor) {
                return false;
            } else {
                if (this.uuid == null) {
                    if (identifier.uuid != null) {
                        return false;
                    }
                } else if (!this.uuid.equals(identifier.uuid)) {
                    return false;
                }

                return true;
            }
        }
    }

    public int getMajor() {
        return this.major;
    }

    public int getMinor() {
        return this.minor;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    /**
     * Example: major 1, minor 2 and a null UUID give 31*(31*(31*1+1)+2)+0 = 30814.
     */
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.major;
        result = 31 * result + this.minor;
        result = 31 * result + (this.uuid == null ? 0 : this.uuid.hashCode());
        return result;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject json = new JSONObject();
        // Fixing the locale keeps the lowercased UUID independent of the device's default locale.
        json.put("uuid", uuid.toString().toLowerCase(Locale.ENGLISH));
        json.put("major", major);
        json.put("minor", minor);
        return json;
    }

    /**
     * Unset parts are left out, so major 5 with minor -1 prints as the UUID followed by "-5", and
     * major -1 with minor 7 prints as the UUID followed by "-7".
     */
    public String toString() {
        String base = this.uuid.toString();
        if (this.major != -1) {
            base += "-" + this.major;
        }

        if (this.minor != -1) {
            base += "-" + this.minor;
        }

        return base;
    }
}

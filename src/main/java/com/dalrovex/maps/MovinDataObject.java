/*
 * Base for JSON-backed model objects: it keeps the raw record and a properties object and can
 * prefetch images named by selected properties. Subclasses register a CacheableImageExtractor per
 * property name. precacheImages then hands each present property value to its extractor and queues
 * every returned URL on the shared MovinImageCache.
 */
package com.dalrovex.maps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MovinDataObject {

    protected JSONObject json;
    protected JSONObject properties;

    private Map<String, CacheableImageExtractor> cacheableImageExtractors = new HashMap<>();

    /**
     * When "properties" is missing or not an object, getJSONObject throws and the record itself
     * serves as properties.
     */
    public MovinDataObject(JSONObject json) {
        this.json = json;
        try {
            this.properties = json.getJSONObject("properties");
        } catch(JSONException e) {
            this.properties = json;
        }

    }

    public String getId() {
        // The id comes from the raw record rather than from properties, and is null when "_id" is
        // absent.
        return this.json.optString("_id", null);
    }

    public String getName() {
        return this.properties.optString("name", "");
    }

    public JSONObject getProperties() {
        return this.properties;
    }

    public void precacheImages() {
        MovinImageCache imageCache = MovinImageCache.getInstance();
        if (this.properties != null && this.cacheableImageExtractors != null) {

            for (Map.Entry<String, CacheableImageExtractor> entry : this.cacheableImageExtractors.entrySet()) {
                Object property = this.properties.opt(entry.getKey());
                if (property != null) {
                    List<String> imageUrls = entry.getValue().getCacheableImages(property);
                    for (String imageUrl : imageUrls) {
                        imageCache.downloadImage(imageUrl);
                    }
                }
            }
        }
    }

    public void setCacheableImageExtractor(String propertyName, CacheableImageExtractor cacheableImageExtractor) {
        // Registering a second extractor for the same property name replaces the first.
        this.cacheableImageExtractors.put(propertyName, cacheableImageExtractor);
    }
}

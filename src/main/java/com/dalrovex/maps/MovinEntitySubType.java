/*
 * Describes a kind of entity: its name and base type, the POI icon's anchor and size, and its
 * scaled icon URLs. Its "poiUrl" is fetched on demand as a Bitmap and is also registered for
 * prefetching. The JSON constructor parses everything and installs an extractor that offers only
 * http-style poiUrl strings to precacheImages.
 */
package com.dalrovex.maps;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovinEntitySubType extends MovinDataObject{
    private MovinImagePoint poiAnchor;
    private MovinImagePoint poiSize;
    private List<MovinScaledPOIUrl> scaledPoiUrls;

    public MovinEntitySubType(String name, String baseType) throws JSONException {
        // Runs the JSON constructor on an empty object first so the list and the extractor exist,
        // then swaps in a record holding only name and baseType.
        this(new JSONObject());
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("baseType", baseType);
        this.json = json;
        properties = json;
    }

    public MovinEntitySubType(JSONObject subTypeJSON) throws JSONException {
        super(subTypeJSON);
        this.poiAnchor = MovinImagePoint.fromJson(subTypeJSON.optJSONArray("poiAnchor"));
        this.poiSize = MovinImagePoint.fromJson(subTypeJSON.optJSONArray("poiSize"));
        // Overrides the superclass choice so that properties is always the sub-type record itself.
        this.properties = subTypeJSON;
        this.scaledPoiUrls = new ArrayList();
        JSONArray scaledPoiUrlsJSON = subTypeJSON.optJSONArray("scaledPoiUrls");
        if (scaledPoiUrlsJSON == null) {
            scaledPoiUrlsJSON = new JSONArray();
        }

        for(int i = 0; i < scaledPoiUrlsJSON.length(); i++) {
            // Each element must be an object, otherwise getJSONObject throws out of the
            // constructor.
            JSONObject scaledPoiUrlJSON = scaledPoiUrlsJSON.getJSONObject(i);
            MovinScaledPOIUrl scaledPOIUrl = new MovinScaledPOIUrl(scaledPoiUrlJSON);
            this.scaledPoiUrls.add(scaledPOIUrl);
        }
        setCacheableImageExtractor("poiUrl", new CacheableImageExtractor() {
            @Override
            public final List<String> getCacheableImages(Object property) {
                List<String> result = new ArrayList<>();
                if (property == null) {
                    return result;
                }
                if (property instanceof String) {
                    String url = (String) property;
                    if (url.length() > 4 && url.substring(0, 4).equalsIgnoreCase("http")) {
                        result.add(url);
                    }
                }
                return result;
            }
        });

    }

    public String getBaseType() {
        return this.properties.optString("baseType", "Undefined");
    }

    public String getDescription() {
        return this.properties.optString("description", "");
    }

    public MovinImagePoint getPoiAnchor() {
        return this.poiAnchor;
    }

    public void getPoiImage(GetDataListener<Bitmap> listener) {
        // With no poiUrl, the cache answers the listener at once with null data and a null
        // exception.
        MovinImageCache.getInstance().getImage(this.getPoiUrl(), listener);
    }

    public MovinImagePoint getPoiSize() {
        return this.poiSize;
    }

    public String getPoiUrl() {
        return this.properties.optString("poiUrl", null);
    }

    public List<MovinScaledPOIUrl> getScaledPoiUrls() {
        return this.scaledPoiUrls;
    }

    public boolean hasScaledPois() {
        return this.json.optBoolean("hasScaledPois", false);
    }

    public String toString() {
        // Example: name "Shop" with no baseType formats as "[Shop (Undefined)]".
        return String.format(Locale.ENGLISH, "[%s (%s)]", this.getName(), this.getBaseType());
    }

}

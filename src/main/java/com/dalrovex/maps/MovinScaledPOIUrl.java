/*
 * Wraps a scaled POI image entry whose JSON carries "url" and "scale". The constructor registers
 * an extractor that reports the "url" value as a cacheable image only when it is a web URL, and
 * getImage fetches the bitmap for that URL through the shared image cache.
 */
package com.dalrovex.maps;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MovinScaledPOIUrl extends MovinDataObject {

    public MovinScaledPOIUrl(JSONObject properties) {
        super(properties);

        this.setCacheableImageExtractor("url", new CacheableImageExtractor() {
            @Override
            public List<String> getCacheableImages(Object invalue) {
                List<String> toReturn = new ArrayList<String>();

                if (invalue == null) {
                    return toReturn;
                }

                if (invalue instanceof String) {
                    String url = (String) invalue;
                    if (url.length() > 4 && url.substring(0, 4).equalsIgnoreCase("http")) {
                        toReturn.add(url);
                    }
                }

                return toReturn;
            }
        });
    }

    public void getImage(GetDataListener<Bitmap> callback) {
        MovinImageCache.getInstance().getImage(this.getUrl(), callback);
    }

    /**
     * optDouble yields NaN when "scale" is absent or not numeric.
     */
    public double getScale() {
        return this.json.optDouble("scale");
    }

    public String getUrl() {
        // Returns null, not an empty string, when "url" is absent; getImage passes this value
        // straight to the image cache.
        return this.json.optString("url", null);
    }
}

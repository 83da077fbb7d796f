package com.dalrovex.maps;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalrovex.sdk.MovinSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed from JSON: a version, layers with per-zoom row and column ranges, and style names. Every
 * layer and style holds a reference back to this manifest.
 */
public class MovinTileManifest extends MovinDataObject {

    private int version;

    private MovinMap map;

    private Map<String, MovinMapLayer> layerMap;

    private Map<String, MovinMapStyle> styleMap;

    public MovinTileManifest(JSONObject json, MovinMap map) throws JSONException {
        super(json);

        // MovinTileCache compares this value with its stored version file; a change deletes the
        // cached tiles.
        this.version = json.getInt("version");

        this.map = map;
        this.layerMap = new HashMap<String, MovinMapLayer>();
        this.styleMap = new HashMap<String, MovinMapStyle>();

        JSONArray layersJson = json.getJSONArray("layers");

        for (int i = 0; i < layersJson.length(); i++) {
            JSONObject layerJson = layersJson.getJSONObject(i);

            // Keyed by "level"; a duplicate level overwrites the earlier entry. The constructor
            // takes rowMin, rowMax, columnMin, columnMax in that order.
            Map<Integer, MovinMapZoomLevel> zoomLevelMap = new HashMap<Integer, MovinMapZoomLevel>();
            JSONArray zoomLevelsJson = layerJson.getJSONArray("zoomLevels");

            for (int j = 0; j < zoomLevelsJson.length(); j++) {
                JSONObject zoomLevelJson = zoomLevelsJson.getJSONObject(j);
                MovinMapZoomLevel mapZoomLevel = new MovinMapZoomLevel(zoomLevelJson.getInt("rowMin"), zoomLevelJson.getInt("rowMax"), zoomLevelJson.getInt("columnMin"), zoomLevelJson.getInt("columnMax"));

                zoomLevelMap.put(zoomLevelJson.getInt("level"), mapZoomLevel);
            }

            String layerName = layerJson.getString("name");
            int tileWidth = layerJson.getInt("tileWidth");
            int tileHeight = layerJson.getInt("tileHeight");
            // A duplicate layer name replaces the earlier layer.
            layerMap.put(layerName, new MovinMapLayer(this, layerName, tileWidth, tileHeight, zoomLevelMap));
        }

        JSONArray stylesJson = json.getJSONArray("styles");

        for (int i = 0; i < stylesJson.length(); i++) {
            String styleName = stylesJson.getString(i);
            styleMap.put(styleName, new MovinMapStyle(this, styleName));
        }
    }

    /**
     * Picks XHDPI above density 2, otherwise HDPI above density 1, for example HDPI at density 3
     * when no XHDPI layer exists. Next it tries "Default", then whatever the HashMap yields first.
     * With no layers, next() throws NoSuchElementException.
     */
    public MovinMapLayer getDefaultLayer() {
        Context context = MovinSDK.getContext();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        MovinMapLayer layer = null;

        if (metrics.density > 1 && this.layerMap.containsKey("HDPI")) {
            layer = this.layerMap.get("HDPI");
        }

        if (metrics.density > 2 && this.layerMap.containsKey("XHDPI")) {
            layer = this.layerMap.get("XHDPI");
        }

        if (layer == null) {
            layer = this.layerMap.get("Default");
        }

        if (layer == null) {
            Map.Entry<String, MovinMapLayer> firstLayer = this.layerMap.entrySet().iterator().next();
            layer = firstLayer.getValue();
        }

        return layer;
    }

    /**
     * Falls back to whichever style the HashMap yields first. With no styles, next() throws
     * NoSuchElementException.
     */
    public MovinMapStyle getDefaultStyle() {
        MovinMapStyle style = this.styleMap.get("Default");

        if (style == null) {
            Map.Entry<String, MovinMapStyle> firstStyle = this.styleMap.entrySet().iterator().next();
            style = firstStyle.getValue();
        }

        return style;
    }

    /**
     * Returns a Map which holds a string key as key and a {@link com.dalrovex.maps.MovinMapLayer} as value.
     * The layer objects holds information about height and width of the tiled layer
     * @return Map which holds a string key as key and a {@link com.dalrovex.maps.MovinMapLayer} as value
     */
    public Map<String, MovinMapLayer> getLayers() {
        // The manifest's own map instance, not a copy.
        return this.layerMap;
    }

    public MovinMap getMap() {
        return this.map;
    }

    /**
     * Returns a Map which holds a string key as key and a {@link com.dalrovex.maps.MovinMapStyle} as value.
     * The style objects has a reference back to the MovinTileManifest.
     * @return Map which holds a string key as key and a {@link com.dalrovex.maps.MovinMapStyle} as value
     */
    public Map<String, MovinMapStyle> getStyles() {
        return this.styleMap;
    }

    /**
     * Returns an integer which indicates the version of this MovinTileManifest object.
     * @return int which indicates the version
     */
    public int getVersion() {
        return this.version;
    }
}

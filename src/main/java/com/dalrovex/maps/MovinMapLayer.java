/*
 * Describes one named tile layer of a tile manifest. It stores the tile width and height and the
 * tile ranges for each integer zoom level, and the constructor derives the minimum and maximum
 * zoom from the zoom level keys. createTileProvider pairs the layer with a style that must belong
 * to the same map, given either as an object or by style name.
 */
package com.dalrovex.maps;

import com.dalrovex.sdk.MovinSDK;

import java.util.Map;

/**
 * An object which represents a layer on a map.
 */
public class MovinMapLayer {

    private MovinTileManifest tileManifest;

    private String name;

    private int tileWidth;

    private int tileHeight;

    /**
     * Keys are zoom levels; each value gives that level's row and column range.
     */
    private Map<Integer, MovinMapZoomLevel> zoomLevels;

    private float minZoomLevel;

    private float maxZoomLevel;

    public MovinMapLayer(MovinTileManifest tileManifest, String name, int tileWidth, int tileHeight, Map<Integer, MovinMapZoomLevel> zoomLevels) {
        this.tileManifest = tileManifest;
        this.name = name;
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
        this.zoomLevels = zoomLevels;

        // An empty map gives min 0 and max 1000. Otherwise min starts at 1000 and max at 0, and
        // each key narrows them, e.g. keys {14, 16, 18} give min 14 and max 18. A key outside
        // 0..1000 leaves one seed unchanged, e.g. keys {-2} give min -2 and max 0.
        this.minZoomLevel = (zoomLevels.values().size() == 0) ? 0.0f : 1000.0f;
        this.maxZoomLevel = (zoomLevels.values().size() == 0) ? 1000.0f : 0.0f;
        for (Integer i : zoomLevels.keySet()) {
            if (i < this.minZoomLevel) {
                this.minZoomLevel = i;
            }

            if (i > this.maxZoomLevel) {
                this.maxZoomLevel = i;
            }
        }
    }

    public MovinTileProvider createTileProvider(MovinMapStyle mapStyle) throws Exception {
        if (!MovinSDK.getServiceSupported(4)) {
            throw new Exception("Service maps is unavailable");
        }

        // Compares the two map objects by reference, so the layer and the style must come from
        // manifests of the same MovinMap instance.
        if (this.getTileManifest().getMap() != mapStyle.getTileManifest().getMap()) {
            throw new Exception("The map layer and map style should be a member of the same map.");
        }

        return new MovinTileProvider(this, mapStyle);
    }

    public MovinTileProvider createTileProvider(String styleName) throws Exception {
        // The name must match a key in the manifest's style map exactly; an unknown name throws
        // before any service or map check.
        MovinMapStyle mapStyle = this.tileManifest.getStyles().get(styleName);
        if (mapStyle == null) {
            throw new Exception("No style with the name " + styleName + " was found.");
        }

        return this.createTileProvider(mapStyle);
    }

    public float getMaxZoomLevel() {
        return this.maxZoomLevel;
    }

    public float getMinZoomLevel() {
        return this.minZoomLevel;
    }

    public String getName() {
        return this.name;
    }

    public int getTileHeight() {
        return this.tileHeight;
    }

    public MovinTileManifest getTileManifest() {
        return this.tileManifest;
    }

    public int getTileWidth() {
        return this.tileWidth;
    }

    public Map<Integer, MovinMapZoomLevel> getZoomLevels() {
        return this.zoomLevels;
    }
}

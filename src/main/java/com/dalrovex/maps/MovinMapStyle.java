/*
 * Names one style of a tile manifest and pairs with a layer of the same map to create a tile
 * provider, mirroring MovinMapLayer. getTileStyle resolves the style by name through the SDK,
 * falling back to the "Default" style and then to null.
 */
package com.dalrovex.maps;

import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

public class MovinMapStyle {

    private static final Logger logger = LoggerFactory.getLogger(MovinMapStyle.class);

    private MovinTileManifest tileManifest;

    private String name;

    public MovinMapStyle(MovinTileManifest tileManifest, String name) {
        this.tileManifest = tileManifest;
        this.name = name;
    }

    public MovinTileProvider createTileProvider(MovinMapLayer mapLayer) throws Exception {
        if (!MovinSDK.getServiceSupported(4)) {
            throw new Exception("Service maps is unavailable");
        }

        // A reference comparison: the layer must come from the same MovinMap instance as this
        // style.
        if (this.getTileManifest().getMap() != mapLayer.getTileManifest().getMap()) {
            throw new Exception("The map layer and map style should be a member of the same map.");
        }

        return new MovinTileProvider(mapLayer, this);
    }

    public MovinTileProvider createTileProvider(String layerName) throws Exception {
        // Looks up the layer by exact name in the manifest's layer map; a missing name throws.
        MovinMapLayer mapLayer = this.tileManifest.getLayers().get(layerName);
        if (mapLayer == null) {
            throw new Exception("No layer with the name " + layerName + " was found.");
        }

        return this.createTileProvider(mapLayer);
    }

    public String getName() {
        return this.name;
    }

    public MovinTileManifest getTileManifest() {
        return this.tileManifest;
    }

    public MovinTileStyle getTileStyle() {
        MovinTileStyle tileStyle = null;

        // If the lookup for this style's name throws, the "Default" style is tried. If that also
        // throws, both messages are logged and null is returned, so callers must handle null.
        try {
            tileStyle = MovinSDK.getStyle(this.getName());
        } catch (Exception ex1) {
            try {
                tileStyle = MovinSDK.getStyle("Default");
            } catch (Exception ex) {
                logger.error("Cannot get tile style for name {} or name Default: {}, {}", this.getName(), ex1.getLocalizedMessage(), ex.getLocalizedMessage());
            }
        }

        return tileStyle;
    }

}

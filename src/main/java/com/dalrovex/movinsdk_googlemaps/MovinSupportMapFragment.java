package com.dalrovex.movinsdk_googlemaps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;
import com.dalrovex.geojson.GeoAABB;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinFloorChangedListener;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinMapLayer;
import com.dalrovex.maps.MovinMapStyle;
import com.dalrovex.maps.MovinTileManifest;
import com.dalrovex.maps.MovinTileProvider;
import com.dalrovex.movinsdk_googlemaps.structs.MovinCameraPosition;
import com.dalrovex.utils.TimingProvider;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class MovinSupportMapFragment extends SupportMapFragment implements GoogleMap.OnCameraMoveListener, GoogleMap.OnCameraMoveStartedListener, MovinFloorChangedListener {

    /**
     * Runs inline when already on the main looper, otherwise posts it, so from a background thread
     * the work happens later and the caller returns first.
     */
    static void runOnMainThread(Runnable runnable) {
        // Run the runnable on the main (UI) thread.
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            runnable.run();
        } else {
            Handler h = new Handler(Looper.getMainLooper());
            h.post(runnable);
        }
    }

    // MARK: log
    protected void log(final String message) {
        // Null messages are dropped rather than passed to the logger.
        if (message != null) {
            logger.debug(message);
        }
    }

    // MARK: - Logger
    private static final Logger logger = LoggerFactory.getLogger(MovinSupportMapFragment.class);

    // MARK: - Properties

    /**
     * The Google Map instance.
     *
     * Do not set this yourself, use getMapAsync instead.
     *
     * @see #getMapAsync(OnMapReadyCallback)
     */
    private GoogleMap googleMap;

    /**
     * The MovinTileLayer object that updates the map with the floor plan images.
     *
     * Do not change this.
     */
    private MovinTileLayer tileLayer;

    /**
     * The MovinGMSImageRendererManager object that is used to render the floor plan images.
     *
     * Do not change this.
     */
    private MovinGMSImageRendererManager imageRendererManager;

    /**
     * The last known camera position of googleMap as a MovinCameraPosition.
     */
    private MovinCameraPosition cameraPosition;

    /**
     * The timestamp of the last time the camera was moved by a user gesture.
     *
     * The value comes from the TimingProvider.
     */
    private long lastCameraChangeByGesture;

    /**
     * The current map layer to display.
     */
    private MovinMapLayer movinMapLayer;

    /**
     * Get the current Movin map layer displayed on the screen.
     */
    public MovinMapLayer getMovinMapLayer() {
        return movinMapLayer;
    }

    /**
     * Set the current map layer to display.
     *
     * If no map style is set, the default style of the layer's tile manifest is used.
     *
     * @see #setMovinMapStyle(MovinMapStyle)
     */
    public void setMovinMapLayer(final MovinMapLayer layer) {
        // The identity check also ends the recursion with setMovinMapStyle: the nested call below
        // finds the layer already set and does not call back.
        if (layer == movinMapLayer) return;
        movinMapLayer = layer;
        // Listeners hear of the new layer before the tile provider is rebuilt.
        didSetMapLayer(layer);
        updateTileProvider();
        if (movinMap != null) movinMap = null;
        // This runs after updateTileProvider, so the nested setMovinMapStyle call builds the tile
        // provider once both are set.
        if (movinMapStyle == null && layer != null) {
            setMovinMapStyle(layer.getTileManifest().getDefaultStyle());
        }
    }

    /**
     * The current map style.
     */
    private MovinMapStyle movinMapStyle;

    /**
     * Get the current Movin map style for the rendering.
     */
    public MovinMapStyle getMovinMapStyle() {
        return movinMapStyle;
    }

    /**
     * Set the current map style for the rendering.
     *
     * If no map layer is set, the default layer of the style's tile manifest is used.
     *
     * @see #setMovinMapLayer(MovinMapLayer)
     */
    public void setMovinMapStyle(final MovinMapStyle style) {
        // Same rules as setMovinMapLayer: the identity check applies, and the nested call below
        // does not recurse back because the style is already set.
        if (style == movinMapStyle) return;
        movinMapStyle = style;
        didSetMapStyle(style);
        updateTileProvider();
        if (movinMap != null) movinMap = null;
        if (movinMapLayer == null && style != null) {
            setMovinMapLayer(style.getTileManifest().getDefaultLayer());
        }
    }

    /**
     * The Movin map that was set while its tile manifest is being loaded.
     */
    private MovinMap movinMap;

    /**
     * Get the current Movin map displayed on the screen.
     *
     * This is the map that is being loaded, or else the map shared by the current
     * map layer and map style. It is null if neither applies.
     *
     * @see #getMovinMapLayer()
     * @see #getMovinMapStyle()
     */
    public MovinMap getMovinMap() {
        // A map still loading its manifest takes precedence over the layer and style pair.
        if (movinMap != null) return movinMap;
        // A layer and style from different maps share no map, so the result is null.
        if (movinMapStyle != null && movinMapLayer != null && movinMapStyle.getTileManifest().getMap() == movinMapLayer.getTileManifest().getMap()) {
            return movinMapStyle.getTileManifest().getMap();
        }
        return null;
    }


    /**
     * Set the current Movin map displayed on the screen.
     *
     * The tile manifest of the map is loaded and its default layer and style are used
     * where the current layer or style belong to another map.
     */
    public void setMovinMap(final MovinMap map) {
        // This compares with getMovinMap, so passing the map already loading, or already shared by
        // the layer and style, does nothing.
        if (map == getMovinMap()) return;
        movinMap = map;
        didSetMap(map);
        // The style is cleared first; with both null, neither setter picks a default.
        if (map == null) {
            setMovinMapStyle(null);
            setMovinMapLayer(null);
        } else {
            // Load the tile manifest to pick the default layer and style
            map.getTileManifest(new GetDataListener() {
                @Override
                public void onGetData(Object data, Exception exception) {
                    MovinTileManifest tileManifest = (MovinTileManifest) data;

                    // A late answer is dropped when another map was set meanwhile or movinMap was
                    // cleared, which updateTileProvider does on any layer or style change.
                    if (movinMap == map) {
                        if (exception != null) {
                            logger.info("Could not get the tile manifest for map {}", map.getName());
                            // On failure the current layer and style are left as they were.
                            movinMap = null;
                            return;
                        }

                        // Only a layer from another map is replaced; a layer that belongs to this
                        // map is kept.
                        if (movinMapLayer == null || movinMapLayer.getTileManifest().getMap() != tileManifest.getMap()) {
                            setMovinMapLayer(tileManifest.getDefaultLayer());
                        }
                        if (movinMapStyle == null || movinMapStyle.getTileManifest().getMap() != tileManifest.getMap()) {
                            setMovinMapStyle(tileManifest.getDefaultStyle());
                        }
                        // Loading is over, and from here getMovinMap is derived from the layer and
                        // style.
                        movinMap = null;
                    }
                }
            });
        }
    }

    /**
     * The current MovinTileProvider that draws the map.
     *
     * Do not set this yourself, instead change the movinMapLayer and
     * movinMapStyle.  If the movinMapStyle and movinMapLayer are of the
     * same MovinMap, then a MovinTileProvider will be created
     * automatically.
     *
     *
     * @see #setMovinMapLayer(MovinMapLayer)
     * @see #setMovinMapStyle(MovinMapStyle)
     *
     */
    private MovinTileProvider tileProvider;

    /**
     * The default z-index for markers.
     *
     * This will default to 5.
     */
    private int defaultMarkerZIndex = 5;

    /**
     * The default z-index for labels.
     *
     * This will default to 4.
     */
    private int defaultLabelZIndex = 4;

    /**
     * The z-index for the MovinTileLayer.
     *
     * This will default to 0.
     */
    private int movinTileLayerZIndex = 0;

    /**
     * Get the default z-index for markers.
     *
     * This will default to 5.
     */
    public int getMovinDefaultMarkerZIndex() {
        return defaultMarkerZIndex;
    }

    /**
     * Set the default z-index for markers.
     *
     * This will default to 5.
     */
    public void setMovinDefaultMarkerZIndex(int defaultMarkerZIndex) {
        this.defaultMarkerZIndex = defaultMarkerZIndex;
    }

    /**
     * Get the default z-index for labels.
     *
     * This will default to 4.
     */
    public int getMovinDefaultLabelZIndex() {
        return defaultLabelZIndex;
    }

    /**
     * Set the default z-index for labels.
     *
     * This will default to 4.
     */
    public void setMovinDefaultLabelZIndex(int defaultLabelZIndex) {
        this.defaultLabelZIndex = defaultLabelZIndex;
    }

    /**
     * Get the z-index for the MovinTileLayer.
     *
     * This will default to 0.
     */
    public int getMovinTileLayerZIndex() {
        return movinTileLayerZIndex;
    }

    /**
     * Set the z-index for the MovinTileLayer.
     *
     * This will default to 0.
     */
    public void setMovinTileLayerZIndex(final int zIndex) {
        movinTileLayerZIndex = zIndex;
        // The value is stored even when no overlay exists yet; only an existing overlay is updated
        // now.
        if (tileLayer == null || tileLayer.tileOverlay == null) return;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Overlay calls must run on the main thread.
                tileLayer.tileOverlay.setZIndex(zIndex);
            }
        });

    }


    /**
     * Set the currently active floor that is used as a filter on the tile floor plan.
     *
     * This is directly forwarded to the tile provider, if there is one.
     *
     * @see #getFloor()
     */
    public void setFloor(double floor) {
        // This is ignored when there is no tile provider; the floor is not stored here.
        if (getTileProvider() != null) getTileProvider().setFloor(floor);
    }


    /**
     * Get the currently active floor that is used as a filter on the tile floor plan.
     *
     * This is read from the tile provider, or 0 if there is none.
     *
     * @see #setFloor(double)
     */
    public double getFloor() {
        return getTileProvider() == null ? 0 : getTileProvider().getFloor();
    }

    /**
     * Get the tile provider object that handles rendering of the tile data.  It can be null.
     */
    public MovinTileProvider getTileProvider() {
        return tileProvider;
    }

    /**
     * The enlarged viewport last handed to the image renderer manager.
     */
    private GeoAABB lastViewport = null;

    /**
     * addListener keeps this free of nulls and duplicates; listeners are notified in insertion
     * order.
     */
    private List<MovinGMSMapFragmentListener> listeners = new ArrayList<>();

    /**
     * The image renderer manager for this map fragment.  It can be null.
     *
     * It is given the visible area of the map whenever the camera or floor changes.
     */
    public MovinGMSImageRendererManager getImageRendererManager() {
        return imageRendererManager;
    }

    public MovinTileLayer getTileLayer() {
        return tileLayer;
    }

    public long getLastCameraChangeByGesture() {
        return lastCameraChangeByGesture;
    }

    public MovinCameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Create the image renderer manager for this map fragment.
     */
    public void initializeImageRendererManager() {
        log("Entering initializeImageRendererManager->Create Image Renderer Manager");
        // This replaces any previous manager; initialize calls it only when none exists.
        imageRendererManager = new MovinGMSImageRendererManager(this);
    }



    /**
     * Tell this map view to go to a whole map view.
     */
    public void fitToMap() {
        log("Entering fitToMap");
        if (getMovinMap() == null) {
            logger.verbose("Cannot fit to map, getMovinMap returned null");
            return;
        }
        final GeoAABB bb = getMovinMap().getGeometry().getBoundingBox();
        // Pads the map's bounding box by 8 pixels, with bottom-left as the southwest corner and
        // top-right as the northeast corner.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(bb.getBottomLat(), bb.getLeftLng()), new LatLng(bb.getTopLat(), bb.getRightLng())),
                8);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(cameraUpdate);
                // Refreshes the stored camera and renderer viewport right after the move; a repeat
                // with an unchanged position is filtered out in onCameraMove.
                onCameraMove();
            }
        });
        log("Leaving fitToMap");
    }

    /**
     * Center this map view on the map's origin at the given zoom level.
     */
    public void zoomOnMap(final float zoom) {
        log("Entering zoomOnMap");
        if (getMovinMap() == null) return;
        // The camera target is the origin of the map's bounding box.
        GeoLatLng coordinate = getMovinMap().getGeometry().getBoundingBox().getOrigin();
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(coordinate.lat, coordinate.lng), zoom);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                googleMap.moveCamera(cameraUpdate);
                onCameraMove();
            }
        });
        log("Leaving zoomOnMap");
    }

    /**
     * Update the tile provider.
     *
     * This method will check whether or not there is a tile provider that needs
     * to be created if one does not already exist or if one exists and needs to
     * be destroyed.
     */
    private void updateTileProvider() {
        log("Entering updateTileProvider");
        // Any pending map load is abandoned; the callback in setMovinMap now sees movinMap differ
        // and ignores its result.
        movinMap = null;

        // Destroy any previous tile provider.
        if (movinMapStyle == null || movinMapLayer == null || movinMapStyle.getTileManifest().getMap() != movinMapLayer.getTileManifest().getMap()) {
            // The listener is removed first so the dropped provider no longer reaches
            // floorChanged.
            if (tileProvider != null) {
                tileProvider.removeFloorChangedListener(this);
                tileProvider = null;
                didSetTileProvider(null);
            }
        } else if (tileProvider == null || tileProvider.getStyle() != movinMapStyle || tileProvider.getLayer() != movinMapLayer) {
            // This local shadows the field, which keeps the old provider until creation succeeds.
            MovinTileProvider tileProvider = this.tileProvider;
            if (tileProvider != null) {
                tileProvider.removeFloorChangedListener(this);
            }

            try {
                tileProvider = movinMapStyle.createTileProvider(movinMapLayer);
                this.tileProvider = tileProvider;
            } catch (Exception e) {
                // getMovinMap is non-null here because movinMap was cleared and the style and
                // layer share a map.
                logger.error("Failed to attach to map {}: {}", getMovinMap().getName(), e.getLocalizedMessage());
                this.tileProvider = null;
                // Returns without didSetTileProvider or didSetMap, so listeners are not told the
                // provider is gone.
                return;
            }

            tileProvider.addFloorChangedListener(this);
            didSetTileProvider(tileProvider);
        }

        // Fires on every call that gets here, even when neither the provider nor the map changed.
        didSetMap(getMovinMap());
        log("Leaving updateTileProvider");
    }

    @Override
    public void floorChanged(MovinTileProvider tileProvider, double floor) {
        log("Entering floorChanged");
        // A floor change always forces a new viewport, because the visible renderers depend on the
        // floor.
        updateRendererViewport(true);
        log("Leaving floorChanged");
    }

    /**
     * Refresh the camera position and force an update of the renderer viewport.
     */
    public void forceInvalidate() {
        log("Entering forceInvalidate");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The camera is read on the main thread before the forced update, so the zoom
                // passed on is current.
                cameraPosition = new MovinCameraPosition(googleMap.getCameraPosition());
                updateRendererViewport(true);
            }
        });
        log("Leaving forceInvalidate");
    }


    /**
     * Update the viewport within which image renderers will be visible to the viewer.
     *
     * This method is called after a move or zoom to refresh which MovinRenderers
     * need to be displayed.
     *
     * Internal usage only.
     *
     * @param force If true, then a new viewport is always computed.  If false,
     *              the previous viewport is kept while it still contains the
     *              visible area and the visible area is not much smaller.
     */
    void updateRendererViewport(final boolean force) {
        log("Entering updateRendererViewport");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without a tile provider there is no floor to pass on, so nothing is sent.
                if (tileProvider == null) {
                    logger.error("Cannot setViewport, tileProvider is not yet set");
                    return;
                }
                // Until initialize has run there is no map, camera or renderer manager to use.
                if (googleMap == null || cameraPosition == null || imageRendererManager == null) {
                    logger.verbose("Cannot setViewport, the map is not yet initialized");
                    return;
                }
                // The camera may be tilted or rotated, so all four corners are folded into one
                // axis-aligned box.
                VisibleRegion worldView = googleMap.getProjection().getVisibleRegion();

                LatLng topLeft = worldView.farLeft;
                LatLng topRight = worldView.farRight;
                LatLng bottomLeft = worldView.nearLeft;
                LatLng bottomRight = worldView.nearRight;

                double minLat = topLeft.latitude;
                double maxLat = topLeft.latitude;
                double minLng = topLeft.longitude;
                double maxLng = topLeft.longitude;

                minLat = Math.min(minLat, topRight.latitude);
                maxLat = Math.max(maxLat, topRight.latitude);
                minLng = Math.min(minLng, topRight.longitude);
                maxLng = Math.max(maxLng, topRight.longitude);

                minLat = Math.min(minLat, bottomLeft.latitude);
                maxLat = Math.max(maxLat, bottomLeft.latitude);
                minLng = Math.min(minLng, bottomLeft.longitude);
                maxLng = Math.max(maxLng, bottomLeft.longitude);

                minLat = Math.min(minLat, bottomRight.latitude);
                maxLat = Math.max(maxLat, bottomRight.latitude);
                minLng = Math.min(minLng, bottomRight.longitude);
                maxLng = Math.max(maxLng, bottomRight.longitude);

                GeoLatLng bbCenter = new GeoLatLng(minLat + (maxLat - minLat)/2,
                        minLng + (maxLng - minLng)/2);

                // Keep the previous bounding box if the WGS84 bounding box is still inside;
                // a null viewport is passed on in that case.
                GeoAABB bb = new GeoAABB(bbCenter, maxLng - minLng, maxLat-minLat);
                // Reuse requires the stored box to contain the visible box and the visible width
                // to be at least the stored width / 1.8. For example, a visible width of 0.010 is
                // stored as 0.014, and reuse holds while the visible width stays above about
                // 0.0078, so zooming in by about 1.3x forces a new box.
                if (!force && lastViewport != null && lastViewport.containsShape(bb) && bb.getWidth() >= lastViewport.getWidth() / 1.8) {
                    bb = null;
                } else {
                    // Enlarged 1.4 times in both directions so small pans stay inside it and need
                    // no recompute.
                    bb = new GeoAABB(bbCenter, (maxLng - minLng) * 1.4, (maxLat-minLat) * 1.4);
                    lastViewport = bb;
                }

                // bb is null when the previous viewport is kept.
                imageRendererManager.updateVisibleRenderers(bb, getCameraPosition().zoom, tileProvider.getFloor());
            }
        });

        log("Leaving updateRendererViewport");
    }


    // MARK: - Listeners
    /**
     * Add a listener to this map's changes.
     */
    public void addListener(MovinGMSMapFragmentListener listener) {
        // Null and already-present listeners are ignored, so each listener is notified once per
        // event.
        log("Entering addListener");
        if (listener == null) {
            return;
        }
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        log("Leaving addListener");
    }

    /**
     * Remove a listener from this map fragment.
     */
    public void removeListener(MovinGMSMapFragmentListener listener) {
        log("Entering removeListener");
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
        log("Leaving removeListener");
    }

    /**
     * Call the listeners for the didSetMap: callback.
     * Used internally by MovinSupportMapFragment.
     *
     * @param map The map that was set.
     */
    public void didSetMap(MovinMap map) {
        log("Entering didSetMap");
        // Listeners are called on the calling thread, which need not be the main thread.
        for (MovinGMSMapFragmentListener listener : listeners) {
            listener.didSetMap(this, map);
        }
        log("Leaving didSetMap");
    }

    /**
     * Call the listeners for the didSetMapLayer: callback.
     * Used internally by MovinSupportMapFragment.
     *
     * @param mapLayer The map layer that was set.
     */
    public void didSetMapLayer(MovinMapLayer mapLayer) {
        log("Entering didSetMapLayer");
        for (MovinGMSMapFragmentListener listener : listeners) {
            listener.didSetMapLayer(this, mapLayer);
        }
        log("Leaving didSetMapLayer");
    }

    /**
     * Call the listeners for the didSetMapStyle: callback.
     * Used internally by MovinSupportMapFragment.
     *
     * @param mapStyle The map style that was set.
     */
    public void didSetMapStyle(MovinMapStyle mapStyle) {
        log("Entering didSetMapStyle");
        for (MovinGMSMapFragmentListener listener : listeners) {
            listener.didSetMapStyle(this, mapStyle);
        }
        log("Leaving didSetMapStyle");
    }

    /**
     * Call the listeners for the didSetTileProvider: callback.
     * Used internally by MovinSupportMapFragment.
     *
     * @param tileProvider The tile provider that was set.
     */
    public void didSetTileProvider(MovinTileProvider tileProvider) {
        log("Entering didSetTileProvider");
        for (MovinGMSMapFragmentListener listener : listeners) {
            listener.didSetTileProvider(this, tileProvider);
        }
        log("Leaving didSetTileProvider");
    }

    @Override
    public void onCameraMoveStarted(int i) {
        log("Entering onCameraMoveStarted");
        if (i == 1) {
            // Movement started by a user gesture (REASON_GESTURE)
            lastCameraChangeByGesture = TimingProvider.getInstance().getTime();
        }
        // Runs for every start reason so the position and viewport refresh at once.
        onCameraMove();
        log("Leaving onCameraMoveStarted");
    }

    @Override
    public void onCameraMove() {
        log("Entering onCameraMove");
        // Compares against the last stored position, not the last event, so slow drift still
        // triggers an update once it adds up.
        MovinCameraPosition newCameraPosition = cameraPosition;

        // A threshold of 0.00001 degrees of latitude is about 1.1 metres.
        MovinCameraPosition newPosition = new MovinCameraPosition(googleMap.getCameraPosition());
        // Ignore camera changes that are too small to matter
        if (newCameraPosition != null &&
                Math.abs(newCameraPosition.zoom - newPosition.zoom) <= 0.001 &&
                Math.abs(newCameraPosition.bearing - newPosition.bearing) <= 0.05 &&
                Math.abs(newCameraPosition.target.latitude - newPosition.target.latitude) <= 0.00001 &&
                Math.abs(newCameraPosition.target.longitude - newPosition.target.longitude) <= 0.00001) {
            return;
        }
        newCameraPosition = newPosition;

        cameraPosition = newCameraPosition;
        // Not forced, so a small pan within the enlarged viewport keeps the previous one.
        updateRendererViewport(false);
        log("Leaving onCameraMove");
    }

    /**
     * Initialize this fragment when the Google map is ready and call the callback
     * once the map has loaded.
     */
    @Override
    public void getMapAsync(final OnMapReadyCallback getMapAsyncMapCallback) {
        log("Entering getMapAsync");
        // The caller's callback is held back until the map has loaded, not just become ready, and
        // initialize runs first.
        super.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap incomingGoogleMap) {
                log("Entering getMapAsync->callback");
                OnPrepareMapCallback prepareMapCallback = null;

                // A callback that also implements OnPrepareMapCallback gets onPrepareMap during
                // initialize.
                if (getMapAsyncMapCallback instanceof OnPrepareMapCallback) {
                    log("Entering getMapAsync->callback->PrepareMapCallback");
                    prepareMapCallback = (OnPrepareMapCallback) getMapAsyncMapCallback;
                    log("Done getMapAsync->callback->PrepareMapCallback");
                }

                log("Entering getMapAsync->callback->Initialize method");
                initialize(incomingGoogleMap, prepareMapCallback);
                log("Done getMapAsync->callback->Initialize method");
                log("Entering getMapAsync->callback->SetOnMapLoadedCallback");
                final GoogleMap googleMap = incomingGoogleMap;
                // The callback clears itself, so the caller's onMapReady is delivered once per
                // getMapAsync.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        log("Entering getMapAsync->callback->GoogleMap.setOnMapLoadedCallback");
                        logger.verbose("The map has been loaded.");

                        // Clear the on load callback.
                        googleMap.setOnMapLoadedCallback(null);

                        // Notify the caller now that the map has loaded.
                        getMapAsyncMapCallback.onMapReady(googleMap);
                        log("Leaving getMapAsync->callback->GoogleMap.setOnMapLoadedCallback");
                    }
                });
                log("Done getMapAsync->callback->SetOnMapLoadedCallback");
                log("Leaving getMapAsync->callback");
            }
        });
        log("Leaving getMapAsync");
    }

    /**
     * Set up the Google map, the camera position, the tile layer and the
     * imageRendererManager.
     *
     * @param prepareMapCallback Called to set up the map before the camera position is read; may be null.
     */
    protected void initialize(GoogleMap googleMap, OnPrepareMapCallback prepareMapCallback) {
        log("Entering initialize");
        // Set first so onCameraMove, fired through the listeners registered below, can read it.
        this.googleMap = googleMap;

        //Disable Indoor map
        googleMap.setIndoorEnabled(false);

        //Disable buildings
        googleMap.setBuildingsEnabled(false);

        //Disable current location
        googleMap.setMyLocationEnabled(false);

        //Show no base map tiles
        googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);

        //Modify UI Settings
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);


        // Let the map set up.
        if (prepareMapCallback != null) {
            log("Entering initialize->onPrepareMap");
            // Runs after the defaults above, so it can override them, and before the camera is
            // read, so a camera it sets becomes the starting position.
            prepareMapCallback.onPrepareMap(googleMap);
            log("Done initialize->onPrepareMap");
        }

        log("Entering initialize->Create Camera Position");
        // Set up cameraPosition.
        cameraPosition = new MovinCameraPosition(googleMap.getCameraPosition());

        log("Entering initialize->Set Camera listeners");
        // Set up the camera position change listeners.
        googleMap.setOnCameraMoveListener(MovinSupportMapFragment.this);
        googleMap.setOnCameraMoveStartedListener(MovinSupportMapFragment.this);

        // Create the tile layer.
        log("Entering initialize->Create Tile layer");
        // A new tile layer is created on every initialize, while the image renderer manager is
        // kept.
        tileLayer = new MovinTileLayer(MovinSupportMapFragment.this);

        // This needs to be able to get called multiple times.
        if (imageRendererManager == null) initializeImageRendererManager();

        log("Leaving initialize");
    }

}

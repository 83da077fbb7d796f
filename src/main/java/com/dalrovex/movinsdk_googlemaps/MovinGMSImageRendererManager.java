package com.dalrovex.movinsdk_googlemaps;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import com.google.android.gms.maps.model.GroundOverlay;
import com.dalrovex.geojson.GeoAABB;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoPolygon;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.geojson.GeoSpatialDictionary;
import com.dalrovex.i18n.MovinI18N;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinFont;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinMapLayer;
import com.dalrovex.maps.MovinMapStyle;
import com.dalrovex.maps.MovinScaledPOIUrl;
import com.dalrovex.maps.MovinTileProvider;
import com.dalrovex.maps.MovinTileStyle;
import com.dalrovex.maps.MovinTileStyleLayer;
import com.dalrovex.maps.MovinTileStyleRule;
import com.dalrovex.maps.MovinTileStyleTextRule;
import com.dalrovex.maps.SuccessListener;
import com.dalrovex.movinsdk_googlemaps.structs.Point;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.MutablePair;
import com.dalrovex.utils.ThreadPoolHelper;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Keeps every loaded entity renderer in memory and in a spatial index by bounds and floor. Only
 * those that pass the zoom, floor and viewport checks are shown, up to the SDK's limit on entities
 * in the viewport.
 */
public class MovinGMSImageRendererManager implements MovinGMSMapFragmentListener, ImageRendererListener {
    static final Logger logger = LoggerFactory.getLogger(MovinGMSImageRendererManager.class);

    private MovinMapStyle  mapStyle;
    private MovinMapLayer  mapLayer;
    MovinGMSImageRendererManagerDelegate delegate;

    GeoSpatialDictionary<MovinGMSImageRenderer> renderersSpatialIndex =
            new GeoSpatialDictionary<>(new GeoAABB(new GeoLatLng(50.0, 5.0), 10.0, 10.0));

    // Only the renderers in this set appear on the map. It's synchronized.
    final HashSet<MovinGMSImageRenderer> visibleRenderers = new HashSet<>();

    // Reference to all renderers (those in memory), to be used for loading and unloading.
    // The renderers in this set are also referenced by the spatial dictionary.
    HashSet<MovinGMSImageRenderer> allRenderers = new HashSet<>();

    private GeoAABB viewportBounds;
    private double floor;
    private float zoomLevel;

    MovinSupportMapFragment mapFragment;
    boolean entitiesEnabled = true;

    // Keep track of generations, so that we can have interleaved loads or stop a renderer load midway, without having
    // problems later.
    volatile int generation;

    MovinGMSImageRendererManager(MovinSupportMapFragment fragment) {
        this.mapFragment = fragment;
        // The manager registers itself with the fragment, so it receives the map, style and layer
        // changes below.
        mapFragment.addListener(this);
    }

    @Override
    public void didSetTileProvider(MovinSupportMapFragment fragment, MovinTileProvider tileProvider) {

    }

    @Override
    public void didSetMap(MovinSupportMapFragment fragment, MovinMap movinMap) {
        if (movinMap == null) {
            // Nothing to do if the map is set to null.
            return;
        }

        // The index covers three times the map's bounding-box width and height, from the same
        // origin. For example, a 0.02 by 0.01 box gives an index of 0.06 by 0.03.
        GeoAABB newBounds = new GeoAABB(movinMap.getGeometry().getBoundingBox().getOrigin(),
                movinMap.getGeometry().getBoundingBox().getWidth() * 3, movinMap.getGeometry().getBoundingBox().getHeight() * 3);
        // Setting a map with the same bounds again skips rebuilding the index.
        if (newBounds.isEqualToGeoAABB(renderersSpatialIndex.getBounds())) {
            // We already processed the renderers for this map bounds.
            return;
        }

        // Recreate spatial dictionary with new bounds. Re-add all the renderers.
        GeoSpatialDictionary<MovinGMSImageRenderer> newSpatialDictionary = new GeoSpatialDictionary<>(newBounds);
        // Renderers are re-added with getBounds and floor into a new dictionary. The field is
        // replaced only after the copy is complete.
        for(MovinGMSImageRenderer imageRenderer : renderersSpatialIndex.getAll()) {
            newSpatialDictionary.add(imageRenderer, imageRenderer.getBounds(), imageRenderer.getFloor());
        }

        renderersSpatialIndex = newSpatialDictionary;
    }

    @Override
    public void didSetMapStyle(MovinSupportMapFragment fragment, MovinMapStyle mapStyle) {
        if (this.mapStyle == mapStyle) {
            return;
        }

        // The checks below compare with the previous style. That is why this.mapStyle is assigned
        // only after them.
        if (this.mapLayer == null) {
            // Nothing to do yet. We'll load entities as soon as we get a map layer.
        } else if (this.mapStyle != null && (mapStyle == null ||
                this.mapLayer.getTileManifest().getMap() != mapStyle.getTileManifest().getMap())) {
            // The new style doesn't belong to the map of the current layer. Detach what's currently present.
            detachRenderersFromMap();
        } else {
            loadImageRenderers(mapStyle);
        }
        this.mapStyle = mapStyle;
    }

    @Override
    public void didSetMapLayer(MovinSupportMapFragment fragment, MovinMapLayer mapLayer) {
        if (this.mapLayer == mapLayer) {
            return;
        }
        if (mapStyle != null) { // Only fetch renderers if there's a map style set.
            if (this.mapLayer == null) {
                // This is the first map layer, basically it's equivalent to didSetMapStyle (setting the first map style)
                loadImageRenderers(mapStyle);
            } else {
                // Compares the current style's map with the new layer's map. A null layer also
                // detaches.
                if (mapLayer == null || this.mapStyle.getTileManifest().getMap() != mapLayer.getTileManifest().getMap()) {
                    // This layer is not of the same map, detach them
                    detachRenderersFromMap();
                } else {
                    // This layer is of the current map - just update the renderers.
                    loadImageRenderers(mapStyle);
                }
            }
        }
        // Assigned last, because the branches above test the previous layer.
        this.mapLayer = mapLayer;
    }

    /**
     * Return all the currently present renderers. This can represent a huge number of objects, use carefully.
     * @return A copy of all the renderers currently in memory.
     */
    public List<MovinGMSImageRenderer> getRenderers() {
        // Copied under the lock, so callers can iterate without holding it.
        synchronized(allRenderers) {
            return new ArrayList<>(allRenderers);
        }
    }

    /**
     * Linear scan over all renderers that returns the first whose entity equals the argument, or
     * null if none does.
     */
    public MovinGMSImageRenderer getImageRenderer(MovinEntity entity) {
        synchronized(allRenderers) {
            for(MovinGMSImageRenderer imageRenderer : allRenderers) {
                if (imageRenderer.getEntity() != null && imageRenderer.getEntity().equals(entity)) {
                    return imageRenderer;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when the overlay's tag is not a renderer.
     */
    public MovinGMSImageRenderer getImageRenderer(GroundOverlay groundOverlay) {
        if( groundOverlay.getTag() instanceof MovinGMSImageRenderer ) {
            return (MovinGMSImageRenderer)groundOverlay.getTag();
        }
        return null;
    }

    /** Load all the image renderers in the provided map style. Before that, detach any existing entities. */
    private void loadImageRenderers(final MovinMapStyle mapStyle) {
        // Runs on the thread pool. entitiesEnabled is read when the task runs, so disabling
        // loading after it was scheduled still stops it.
        ThreadPoolHelper.threadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!entitiesEnabled) {
                    return;
                }

                logger.debug("Loading renderers with style: {}", mapStyle.getName());

                // Every load takes a new generation number under the manager lock. Each later
                // callback compares its own number with the current one under the same lock, so
                // once a newer load starts, all callbacks of older loads return without touching
                // renderers.
                final int generationAtStart;
                synchronized (MovinGMSImageRendererManager.this) {
                    generation++;
                    generationAtStart = generation;
                }

                final MovinTileStyle style = mapStyle.getTileStyle();

                mapStyle.getTileManifest().getMap().getEntities(new GetDataListener() {
                    @Override
                    public void onGetData(Object entitiesObject, Exception error) {
                        List<MovinEntity> entities = (List<MovinEntity>) entitiesObject;

                        synchronized (MovinGMSImageRendererManager.this) {

                            if (generationAtStart != generation) {
                                // We're stopped, or another generation has taken over. Exit the loop.
                                return;
                            }

                            // Detach any existing image renderers from the map.
                            detachRenderersFromMap();

                            if (error != null) {
                                logger.error("Error getting entities: {}", error.getLocalizedMessage());
                                return;
                            }

                            /* We need to asynchronously count the labels text and font requests before sharing with the
                               delegate that the image renderer load finished. We use final variables because of required
                               readability and accessibility in different threads. */
                            final MutablePair<Boolean, Integer> loadedFirstPart = new MutablePair<>(false, 0);
                            final Runnable doneFirst = new Runnable() {
                                @Override
                                public void run() {
                                    synchronized(loadedFirstPart) {
                                        loadedFirstPart.second--;
                                        if (loadedFirstPart.second == 0 && loadedFirstPart.first && delegate != null) {
                                            delegate.didLoadImageRenderers(MovinGMSImageRendererManager.this);
                                        }
                                    }
                                }
                            };
                            final Runnable addFirst = new Runnable() {
                                @Override
                                public void run() {
                                    synchronized(loadedFirstPart) {
                                        loadedFirstPart.second++;
                                    }
                                }
                            };

                            for (final MovinEntity entity : entities) {
                                if (generationAtStart != generation) {
                                    // We're stopped, or another generation has taken over. Exit the loop.
                                    return;
                                }

                                // Base types are matched ignoring case. Types other than Text and
                                // POI create no renderer.
                                if (entity.getSubType().getBaseType().equalsIgnoreCase("Text")) {
                                    if (!(entity.getGeometry() instanceof GeoPolygon)) {
                                        // Skip loading this, it's not ok.
                                        logger.debug("Skipping Text entity; geometry is not a polygon.");
                                        continue;
                                    }
                                    // Without a delegate every entity is rendered.
                                    if (delegate == null || delegate.shouldRenderEntity(MovinGMSImageRendererManager.this, entity)) {
                                        MovinTileStyleLayer layer = style.getTileLayerForSubType(entity.getSubType());
                                        if (layer != null) {
                                            // Default style: only the first rule is applied.
                                            MovinTileStyleRule rule = layer.getRules().size() > 0 ? layer.getRules().get(0) : null;
                                            if (rule != null && !rule.isPreRendered()) {
                                                if (rule instanceof MovinTileStyleTextRule) {
                                                    MovinTileStyleTextRule textRule = (MovinTileStyleTextRule) rule;
                                                    // The center is the plain average of the first four
                                                    // points, so the geometry must provide at least
                                                    // four. For example, (0,0), (0,2), (2,2), (2,0)
                                                    // gives a center of (1,1).
                                                    List<GeoLatLng> polygonPoints = entity.getGeometry().getPointsForIntersect();
                                                    double latTotal = 0;
                                                    double lngTotal = 0;
                                                    for (int i = 0; i < 4; i++) {
                                                        latTotal += polygonPoints.get(i).lat;
                                                        lngTotal += polygonPoints.get(i).lng;
                                                    }
                                                    final GeoLatLng centerPoint = new GeoLatLng(latTotal / 4, lngTotal / 4);
                                                    double floor = entity.getFloor();
                                                    // The rotation property is converted from radians to
                                                    // degrees, and a missing property gives 0. For
                                                    // example, 1.5708 becomes about 90.
                                                    float rotation = (float) (entity.getProperties().optDouble("rotation", 0) * (180 / Math.PI));

                                                    // Heavy initialization to be done within the background thread
                                                    final MovinGMSLabel label = new MovinGMSLabel(mapFragment, centerPoint, floor, rotation, entity.getGeometry());
                                                    // Kept suspended so nothing is drawn until the text
                                                    // and font callbacks have finished.
                                                    label.setRenderingSuspended(true);
                                                    label.entity = entity;

                                                    /* We need to asynchronously request the label text and the font. We use
                                                       final variables because of required readability and accessibility
                                                       in different threads. */
                                                    final MutablePair<Integer, Object> requests = new MutablePair<>(1, null);
                                                    // Without a text property the entity name is used. A
                                                    // text property that is absent from the entity gives
                                                    // an empty string.
                                                    label.setText(textRule.getTextProperty() == null ? entity.getName() : entity.getProperties().optString(textRule.getTextProperty(), ""));

                                                    // In case the text needs to be translated, overrides initial label text
                                                    final String translationKey = textRule.getTranslationKeyProperty() == null ? "" : entity.getProperties().optString(textRule.getTranslationKeyProperty(), "");
                                                    if (translationKey.length() > 0) {
                                                        try {
                                                            // Raised before the download starts, so a quick
                                                            // callback cannot drop the count to zero while the
                                                            // font request is still pending.
                                                            requests.first++;
                                                            final MovinI18N internationalization = MovinSDK.getInternationalization();

                                                            internationalization.downloadMapTranslations(entity.getBuilding().getMap(), new SuccessListener() {
                                                                @Override
                                                                public void onResult(boolean success, Exception error) {
                                                                    synchronized (MovinGMSImageRendererManager.this) {
                                                                        if (generationAtStart != generation) {
                                                                            // We're stopped, or another generation has taken over. Exit the loop.
                                                                            return;
                                                                        }

                                                                        // A failed translation keeps the initial text but
                                                                        // still counts down, so the label is drawn anyway.
                                                                        if (success) {
                                                                            label.setText(internationalization.translate(translationKey, null));
                                                                        } else {
                                                                            // Log the error and move on with the load
                                                                            logger.error("Error downloading translation for translating label: {}", error.getLocalizedMessage());
                                                                        }

                                                                        synchronized(requests) {
                                                                            requests.first--;
                                                                            if (requests.first == 0) {
                                                                                label.setRenderingSuspended(false);
                                                                                label.loadImage();
                                                                                doneFirst.run();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                        } catch (Exception e) {
                                                            requests.first--;
                                                            // Log exception and move on with the load
                                                            logger.error("Error getting internationalization: {}", e.getLocalizedMessage());
                                                            logger.debug("Stacktrace: {}", Log.getStackTraceString(e));
                                                        }
                                                    }

                                                    label.setTextColor(textRule.getFillColor());
                                                    label.setRotation(textRule.getRotationType());
                                                    label.setScaling(textRule.getScalingType());
                                                    label.setFixedZoomLevel(textRule.getFixedZoomLevel());
                                                    label.setOpacity(textRule.getOpacity());
                                                    label.setZIndex(mapFragment.getMovinDefaultLabelZIndex());
                                                    label.setClickable(true);
                                                    // -1 means no limit. isRendererInViewport treats any
                                                    // negative min or max zoom as unbounded.
                                                    label.setMinZoomLevel(textRule.getMinZoom() == null ? -1 : textRule.getMinZoom().intValue());
                                                    label.setMaxZoomLevel(textRule.getMaxZoom() == null ? -1 : textRule.getMaxZoom().intValue());
                                                    if (textRule.hasTextHalo()) {
                                                        label.setTextHaloColor(textRule.getTextHaloColor());
                                                    }
                                                    // Width 0 when the rule has no halo, so no halo is
                                                    // drawn.
                                                    label.setTextHaloWidth(textRule.hasTextHalo() ? textRule.getTextHaloWidth() : 0.0f);

                                                    // One addFirst per label, balanced by the single
                                                    // doneFirst that runs when the label's own request
                                                    // count reaches zero.
                                                    addFirst.run();
                                                    textRule.getFontFamily().getTypeface(new GetDataListener() {
                                                        @Override
                                                        public void onGetData(Object fontObject, Exception error) {
                                                            MovinFont font = (MovinFont) fontObject;
                                                            synchronized (MovinGMSImageRendererManager.this) {
                                                                if (generationAtStart != generation) {
                                                                    // We're stopped, or another generation has taken over. Exit the loop.
                                                                    return;
                                                                }
                                                                Typeface typeface = font != null ? font.getFontStyle() : Typeface.DEFAULT;
                                                                // Neither bold nor italic leaves the font's own
                                                                // typeface unchanged.
                                                                if (textRule.isBold() && !textRule.isItalics()) {
                                                                    typeface = Typeface.create(typeface, Typeface.BOLD);
                                                                } else if (textRule.isBold() && textRule.isItalics()) {
                                                                    typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                                                                } else if (!textRule.isBold() && textRule.isItalics()) {
                                                                    typeface = Typeface.create(typeface, Typeface.ITALIC);
                                                                }
                                                                label.setFont(new MovinFont(typeface, textRule.getFontSize()));

                                                                synchronized(requests) {
                                                                    requests.first--;
                                                                    if (requests.first == 0) {
                                                                        label.setRenderingSuspended(false);
                                                                        label.loadImage();
                                                                        doneFirst.run();
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                } else if (entity.getSubType().getBaseType().equalsIgnoreCase("POI")) {
                                    if (!(entity.getGeometry() instanceof GeoLatLng)) {
                                        logger.debug("Skipping POI entity; geometry is not a point.");
                                        continue;
                                    }

                                    if (delegate == null || delegate.shouldRenderEntity(MovinGMSImageRendererManager.this, entity)) {
                                        MovinTileStyleLayer layer = style.getTileLayerForSubType(entity.getSubType());
                                        if (layer != null) {
                                            // Default style: only the first rule is applied.
                                            MovinTileStyleRule rule = layer.getRules().size() > 0 ? layer.getRules().get(0) : null;
                                            if (rule == null || rule.isPreRendered())
                                                continue;

                                            // Heavy initialization to be done within the background thread
                                            final MovinGMSMarker marker = new MovinGMSMarker(mapFragment, (GeoLatLng)entity.getGeometry(), entity.getFloor(),
                                                    (float) (entity.getProperties().optDouble("rotation", 0) * (180 / Math.PI)));
                                            marker.setRenderingSuspended(true);
                                            marker.entity = entity;
                                            marker.setOpacity(rule.getOpacity());
                                            marker.setZIndex(mapFragment.getMovinDefaultMarkerZIndex());
                                            marker.setClickable(true);
                                            marker.setMinZoomLevel(rule.getMinZoom() == null ? -1 : rule.getMinZoom().intValue());
                                            marker.setMaxZoomLevel(rule.getMaxZoom() == null ? -1 : rule.getMaxZoom().intValue());
                                            marker.setRotation(rule.getRotationType());
                                            marker.setScaling(rule.getScalingType());
                                            marker.setFixedZoomLevel(rule.getFixedZoomLevel());

                                            if (entity.getSubType().getPoiAnchor() != null) {
                                                marker.setAnchor(Point.fromImagePoint(entity.getSubType().getPoiAnchor()));
                                            }

                                            if (entity.getSubType().hasScaledPois()) {
                                                // We have a list of scaled images to choose from.
                                                double screenScaleFactor = MovinSDK.getContext().getResources().getDisplayMetrics().density;
                                                MovinScaledPOIUrl scaledUrl = null;
                                                double scaledUrlScale = 0;
                                                for (MovinScaledPOIUrl scaledPoiUrl : entity.getSubType().getScaledPoiUrls()) {
                                                    if (scaledPoiUrl.getUrl() == null) {
                                                        continue;
                                                    }

                                                    // Decide between the best available. The criteria is:
                                                    // 1. Smallest difference in absolute value with the device scale.
                                                    // 2. If difference is equal in absolute value, biggest positive difference with device scale.
                                                    if (scaledUrl == null ||
                                                            Math.abs(scaledPoiUrl.getScale() - screenScaleFactor) < Math.abs(scaledUrlScale - screenScaleFactor) ||
                                                            (Math.abs(scaledPoiUrl.getScale() - screenScaleFactor) == Math.abs(scaledUrlScale - screenScaleFactor) && (scaledPoiUrl.getScale() > scaledUrlScale))) {
                                                        scaledUrl = scaledPoiUrl;
                                                        scaledUrlScale = scaledPoiUrl.getScale();
                                                        if (scaledUrlScale == screenScaleFactor) {
                                                            break;
                                                        }
                                                    }
                                                }

                                                if (scaledUrl != null) {
                                                    addFirst.run();
                                                    final double imageScale = scaledUrlScale;
                                                    scaledUrl.getImage(new GetDataListener() {
                                                        @Override
                                                        public void onGetData(Object imageObject, Exception error) {
                                                            Bitmap image = (Bitmap)imageObject;
                                                            synchronized (MovinGMSImageRendererManager.this) {
                                                                if (generationAtStart != generation) {
                                                                    // We're stopped, or another generation has taken over. Exit the loop.
                                                                    return;
                                                                }
                                                                if (image != null) {
                                                                    // Image scale is 2.0 divided by the chosen scale.
                                                                    // For example, a scale 3.0 image gives about 0.667
                                                                    // and a scale 2.0 image gives 1.0.
                                                                    marker.setImageScale(2.0 / imageScale);
                                                                    marker.setImage(image);
                                                                    marker.setRenderingSuspended(false);
                                                                    marker.loadImage();
                                                                } else {
                                                                    // A missing image detaches the marker, but doneFirst
                                                                    // still runs so the outstanding count stays
                                                                    // balanced.
                                                                    marker.setMapFragment(null);
                                                                }
                                                                doneFirst.run();
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    // No images found. We can't load it.
                                                    marker.setMapFragment(null);
                                                }
                                            } else if (entity.getSubType().getPoiUrl() != null) {
                                                addFirst.run();
                                                entity.getSubType().getPoiImage(new GetDataListener() {
                                                    @Override
                                                    public void onGetData(Object imageObject, Exception error) {
                                                        Bitmap image = (Bitmap)imageObject;
                                                        synchronized (MovinGMSImageRendererManager.this) {
                                                            if (generationAtStart != generation) {
                                                                // We're stopped, or another generation has taken over. Exit the loop.
                                                                return;
                                                            }

                                                            if (image != null) {
                                                                marker.setImage(image);
                                                                marker.setRenderingSuspended(false);
                                                                marker.loadImage();
                                                            } else {
                                                                marker.setMapFragment(null);
                                                            }
                                                            doneFirst.run();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // A subtype with neither scaled nor plain POI images
                                                // gets no marker on the map.
                                                marker.setMapFragment(null);
                                            }
                                        }
                                    }
                                }
                            }

                            // All requests sent
                            synchronized (loadedFirstPart) {
                                if (loadedFirstPart.second == 0) {
                                    if (delegate != null) {
                                        delegate.didLoadImageRenderers(MovinGMSImageRendererManager.this);
                                    }
                                } else {
                                    loadedFirstPart.first = true;
                                }
                            }

                            // Runs once all requests have been sent and while the manager lock is
                            // still held, so the viewport is refreshed for this generation only.
                            mapFragment.updateRendererViewport(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Add the renderer to the spatial dictionary (independently on whether it's on the map or not).
     * @return false if the renderer has no bounds for the spatial dictionary.
     */
    final boolean addRenderer(MovinGMSImageRenderer imageRenderer) {
        // The renderer stays in allRenderers even when it has no dictionary bounds and false is
        // returned. The set ignores duplicates, so re-adding is harmless.
        synchronized(allRenderers) {
            allRenderers.add(imageRenderer);
        }

        // Insert into dictionary as soon as possible.
        GeoShape dictionaryBounds = imageRenderer.getBoundsForSpatialDictionary();
        if (dictionaryBounds != null) {
            renderersSpatialIndex.add(imageRenderer, dictionaryBounds, imageRenderer.getFloor());
        } else {
            return false;
        }

        return true;
    }

    /**
     * Returns whether a renderer is visible, based on zoom, floor and intersection with the viewport rect.
     * Doesn't factor in whether that renderer is on the added this.visibleRenderers set.
     */
    final boolean isRendererInViewport(MovinGMSImageRenderer imageRenderer) {
        GeoShape bounds = imageRenderer.getBounds();
        // Visible only with a known viewport and bounds, a zoom inside the min and max limits
        // (negative means unbounded), exactly the current floor, and a bounding box that meets the
        // viewport.
        return viewportBounds != null && bounds != null &&
                (imageRenderer.getMinZoomLevel() < 0.0f || imageRenderer.getMinZoomLevel() <= zoomLevel) &&
                (imageRenderer.getMaxZoomLevel() < 0.0f || imageRenderer.getMaxZoomLevel() >= zoomLevel) &&
                imageRenderer.getFloor() == floor &&
                bounds.getBoundingBox().intersects(viewportBounds);
    }

    @Override
    public void imageRendererChanged(MovinGMSImageRenderer imageRenderer,
                                     GeoShape oldBounds, double oldFloor, GeoShape newBounds, double newFloor) {
        boolean inViewport = isRendererInViewport(imageRenderer);
        boolean wasVisible;
        synchronized (visibleRenderers) {
            wasVisible = visibleRenderers.contains(imageRenderer);
        }

        // Update the renderer's visibility and its place in the spatial dictionary if necessary.
        if (inViewport != wasVisible) {
            setImageRendererVisible(imageRenderer, inViewport);
        }

        if (oldBounds != null) {
            // Removal uses the old bounds and floor, because the entry was stored under them.
            renderersSpatialIndex.remove(imageRenderer, oldBounds, oldFloor);
        }
        if (newBounds != null) {
            addRenderer(imageRenderer);
        }
    }

    /**
     * Addes or removes imageRenderer from visibleRenderers, and also synchronizes if !enabled and enables it.
     * @return did the renderer visibility set succeeed? It can fail when the max number of visible renderers is reached.
     */
    private boolean setImageRendererVisible(MovinGMSImageRenderer renderer, boolean visible) {
        synchronized (visibleRenderers) {
            if (visible) {
                if (visibleRenderers.contains(renderer)) {
                    // Renderer already visible. No need to add it.
                    return true;
                }

                // At the SDK limit the renderer is not added, and false tells the caller to stop
                // adding more.
                if (visibleRenderers.size() >= MovinSDK.getMaxEntitiesInViewport()) {
                    return false;
                }
                visibleRenderers.add(renderer);

                // Ensure it's enabled and starts loading.
                if (!renderer.enabled) {
                    renderer.setEnabled(true);
                    renderer.updateScalingAndRotation();
                }
            } else {
                visibleRenderers.remove(renderer);

                renderer.setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Puts renderers on or off the map depending on whether they are in the viewport.
     * @param viewportBounds Viewport to check visibility against. If null, only the visible renderers are refreshed,
     *                       which is less expensive than recalculating the viewport.
     * @param zoomLevel Current zoom level, necessary to check visibility.
     * @param floor Current floor, necessary to check visibility.
     */
    final void updateVisibleRenderers(GeoAABB viewportBounds, float zoomLevel, double floor) {
        // A null viewport keeps the previous viewport bounds, while floor and zoom are still
        // updated.
        if (viewportBounds != null) {
            this.viewportBounds = viewportBounds;
        }
        this.floor = floor;
        this.zoomLevel = zoomLevel;

        // The lists are filled under the lock, and the work is done after releasing it, so the
        // lock is not held while renderers update.
        List<MovinGMSImageRenderer> toRemove = new ArrayList<>();
        List<MovinGMSImageRenderer> toUpdate = new ArrayList<>();
        synchronized (visibleRenderers) {
            for (MovinGMSImageRenderer imageRenderer : visibleRenderers) {
                // With a null viewport the check is skipped, so every visible renderer is
                // refreshed and none is removed.
                if (viewportBounds == null || isRendererInViewport(imageRenderer)) {
                    toUpdate.add(imageRenderer);
                } else {
                    toRemove.add(imageRenderer);
                }
            }
        }

        // Update renderers without caring about the viewport, because they're already on the map.
        for (MovinGMSImageRenderer imageRenderer : toUpdate) {
            imageRenderer.updateScalingAndRotation();
        }

        if (viewportBounds == null) {
            // Without a viewport only the existing renderers are refreshed.
            return;
        }

        // Remove the renderers that left the viewport.
        for (MovinGMSImageRenderer imageRenderer : toRemove) {
            setImageRendererVisible(imageRenderer, false);
        }

        List<MovinGMSImageRenderer> imageRenderers = renderersSpatialIndex.query(viewportBounds, floor);
        for(MovinGMSImageRenderer layer : imageRenderers) {
            // The query filters only by bounds and floor, so zoom limits are checked again here.
            // Once the limit is reached, the remaining results stay hidden.
            if (isRendererInViewport(layer)) {
                if (!setImageRendererVisible(layer, true)) {
                    logger.info("Stopping setImageRendererVisible because the maximum amount of visible renderers has been met");
                    return;
                }
            }
        }

    }

    /** Remove all image renderers from the map without removing them from memory. Once the map or map layer changes, or
     *  once loadEntities is turned off, this is called, to unload the entities from the view while keeping them in memory. */
    final void detachRenderersFromMap() {
        List<MovinGMSImageRenderer> cachedRenderers;
        synchronized (allRenderers) {
            cachedRenderers = new ArrayList<>();
            // Copied under the lock, so the renderers are detached without holding it.
            cachedRenderers.addAll(allRenderers);
        }

        for (MovinGMSImageRenderer imageRenderer : cachedRenderers) {
            // Only renderers tied to an entity are detached. Others stay attached.
            if (imageRenderer.getEntity() != null) {
                imageRenderer.setMapFragment(null);
            }
        }
    }

    /** Enable or disable loading entities. If this is set to true, load all the renderers again using mapStyle,
     * otherwise detach them from the map. */
    public void setLoadEntities(boolean loadEntities) {
        if (entitiesEnabled == loadEntities) {
            // Nothing to do if isEnabled is already set;
            return;
        }
        entitiesEnabled = loadEntities;
        // Nothing is loaded or detached until both a style and a layer are set. The flag is still
        // stored either way.
        if (mapStyle != null && mapLayer != null) {
            if (entitiesEnabled) {
                loadImageRenderers(mapStyle);
            } else {
                detachRenderersFromMap();
            }
        }
    }

    public boolean loadEntities() {
        return entitiesEnabled;
    }

    /** Reload the entities by calling loadImageRenderers again. */
    public void refreshEntities() {
        // Unlike setLoadEntities, this does not require a map layer.
        if (mapStyle != null && entitiesEnabled) {
            loadImageRenderers(mapStyle);
        }
    }

    public MovinGMSImageRendererManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(MovinGMSImageRendererManagerDelegate delegate) {
        this.delegate = delegate;
        // Reloads so the new delegate's shouldRenderEntity filter and completion callback apply to
        // the renderers.
        if (mapStyle != null && entitiesEnabled) {
            loadImageRenderers(mapStyle);
        }
    }
}

/*
 * Draws one bitmap as a Google Maps ground overlay and keeps it in step with the renderer's
 * properties and the camera. The overlay exists only while the renderer is enabled, has a map
 * fragment, and its ground footprint lies inside the bounds shape. Most setters store a value and
 * call updateOverlay. That first runs refreshOverlayState to decide whether the overlay should
 * exist, then posts the single property change to the main thread. Adds and removals are queued
 * through the addScheduled and removeScheduled flags under this object's lock, so a later hide or
 * show can cancel a queued one. The bitmap comes from fetchImage via loadImage. Its ground size
 * follows from pixel size, metersPerPixel, the zoom and the latitude.
 */
package com.dalrovex.movinsdk_googlemaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.geojson.GeoUtility;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinEntity;
import com.dalrovex.maps.MovinTileStyleRotation;
import com.dalrovex.maps.MovinTileStyleScaling;
import com.dalrovex.movinsdk_googlemaps.structs.Point;
import com.dalrovex.movinsdk_googlemaps.structs.Size;
import com.dalrovex.sdk.MovinSDK;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

public class MovinGMSImageRenderer {

  static final Logger logger = LoggerFactory.getLogger(MovinGMSImageRenderer.class);

  /**
   * Multiplied by image pixels and divided by 2^zoom to give ground size. For example, a 256 px
   * side at zoom 18 gives 78206 * 256 / 262144 ≈ 76.4 at the equator, before the latitude factor.
   */
  private float metersPerPixel = 78206;

  // The camera zoom level used when the scaling is set to MovinTileStyleScalingScaled.
  private float fixedZoomLevel = 18f;

  // Overlay variables
  MovinSupportMapFragment mapFragment;
  /**
   * Fragment whose map holds the current overlay; the MAP_FRAGMENT update compares it with
   * mapFragment to detect a move.
   */
  MovinSupportMapFragment overlayFragment;
  /**
   * Set to the new manager when attached and cleared on detach; told about bounds and floor
   * changes so it can re-index this renderer.
   */
  ImageRendererListener changeListener;
  /**
   * Only assigned or cleared inside main-thread runnables holding this lock; non-null means the
   * overlay is on a map.
   */
  GroundOverlay overlay = null;
  /**
   * Options the current overlay was built from; the ANCHOR update compares its anchor with the
   * field.
   */
  GroundOverlayOptions overlayOptions;
  boolean enabled = false;

  private double floor;
  private float bearing;
  private float opacity = 1;
  private float zIndex;
  private float minZoomLevel = 15;
  private float maxZoomLevel = 100;
  private boolean clickable;
  /**
   * Shape the overlay footprint must fit inside to be shown; also the key under which the manager
   * indexes this renderer.
   */
  private GeoShape bounds;
  private GeoLatLng position;
  /**
   * Fractions of width and height, so (0.5, 0.5) puts the position at the centre of the image.
   */
  private Point anchor = new Point(0.5f, 0.5f);
  private MovinTileStyleScaling scaling;
  private MovinTileStyleRotation rotation;
  private Object tag;
  /**
   * Read by loadImage; only blocks new fetches and does not hide an overlay already shown.
   */
  private boolean renderingSuspended;

  // Rendered image data
  MovinEntity entity;
  Bitmap image;
  /**
   * Keeps the last known pixel size after a removal sets image to null, so size math still works
   * until a new bitmap arrives.
   */
  private Size cachedImageSize;
  BitmapDescriptor imageDescriptor;
  /**
   * Descriptor last passed to overlay.setImage, so the IMAGE update skips repeating the same one.
   */
  private BitmapDescriptor lastImageDescriptor;

  /**
   * addScheduled means an add runnable is posted and has not run yet; both flags are changed under
   * this object's lock.
   */
  volatile boolean addScheduled;
  volatile boolean removeScheduled;

  MovinGMSImageRenderer() {}

  // ------------------------------------------------------------------------------------------
  // Helpers
  // ------------------------------------------------------------------------------------------

  private float applyScaling(float zoom) {
    // With fixed scaling the ground size ignores the camera, so the image grows and shrinks on
    // screen with the map. Otherwise each zoom step halves the ground size while the map doubles,
    // keeping the on-screen size constant.
    if (scaling == MovinTileStyleScaling.MovinTileStyleScalingScaled) {
      return fixedZoomLevel;
    }
    return zoom;
  }

  private void notifyImageRendererChanged(GeoShape oldBounds, double oldFloor) {
    // Reads the field once so a detach in setMapFragment cannot null it between the check and the
    // call.
    ImageRendererListener listener = changeListener;
    if (listener != null) {
      listener.imageRendererChanged(this, oldBounds, oldFloor, bounds, floor);
    }
  }

  /**
   * Offsets are applied to position with height first and width second, split by the anchor. For a
   * 100 x 60 size and anchor (0.5, 0.5), sw is (-30, -50) and ne is (+30, +50). With anchor y = 0,
   * sw is -60 and ne is 0 in height, so the position sits on the ne edge.
   */
  private LatLngBounds calculateLatLngBounds()
      throws MapNotReadyException {
    Size size = calculateOverlaySize();

    GeoLatLng sw =
        GeoUtility.calculateOffset(
            position,
            -size.getHeight() * (1 - anchor.getY()),
            -size.getWidth() * anchor.getX()
        );

    GeoLatLng ne =
        GeoUtility.calculateOffset(
            position,
            size.getHeight() * anchor.getY(),
            size.getWidth() * (1 - anchor.getX())
        );

    return new LatLngBounds(new LatLng(sw.lat, sw.lng), new LatLng(ne.lat, ne.lng));
  }

  private Size calculateOverlaySize()
      throws MapNotReadyException {
    // Dividing degrees by 57.29… gives radians for Math.cos. Dividing width by 1/cos(lat)
    // multiplies it by cos(lat), so at latitude 60 the size is halved.
    double pixelsToMeters = 1d / Math.cos(position.lat / 57.2957795130823209);

    Size size = getImageSize();
    if (size == null) {
      return null;
    }

    // Throws MapNotReadyException when there is no fragment, so callers never get a size for a
    // detached renderer.
    double cameraZoom = getCameraZoom();
    double mapScale = Math.pow(2d, cameraZoom);

    double width = metersPerPixel * (size.getWidth() / mapScale);
    double height = metersPerPixel * (size.getHeight() / mapScale);

    width /= pixelsToMeters;
    height /= pixelsToMeters;

    return new Size(width, height);
  }

  /**
   * Any NullPointerException while building, for example from a missing fragment, position or
   * size, comes out as MapNotReadyException. Transparency is the inverse of opacity, so opacity
   * 0.8 becomes 0.2.
   */
  final GroundOverlayOptions createOverlayOptions()
      throws MapNotReadyException {
    try {
      return new GroundOverlayOptions()
          .bearing((float) getOverlayBearing())
          .anchor(anchor.getX(), anchor.getY())
          .image(imageDescriptor)
          .positionFromBounds(calculateLatLngBounds())
          .transparency(1 - opacity)
          .zIndex(zIndex)
          .clickable(clickable);

    } catch (final NullPointerException e) {
      throw new MapNotReadyException(e);
    }
  }

  /**
   * Returns whether the overlay should be shown; updateOverlay treats true as permission to change
   * overlay properties.
   */
  private boolean refreshOverlayState() {

    // Determine the new state
    boolean fitsBounds = overlayFitsBounds();
    boolean visibility =
        enabled && mapFragment != null && fitsBounds;
    boolean hasImage = imageDescriptor != null;
    boolean hasOverlay = overlay != null;

    // Returns false so the caller's update is skipped; the loadImage callback calls this method
    // again once a bitmap is set.
    if (visibility && !hasImage) {
      // Visible, but no image yet -> load it first.
      loadImage();
      return false;
    }

    // Hidden with no overlay means nothing to remove, but an add posted earlier must not run.
    if (visibility == hasOverlay) {
      // Already in the proper state. A queued add is called off while hidden.
      if (!visibility) {
        synchronized (this) {
          addScheduled = false;
        }
      }
      return visibility;
    }

    // Need to update state. Post state changes to the main thread
    // to avoid multi-thread access to the lib internals.
    if (visibility) {

      synchronized (this) {
        // overlay is checked again inside the lock because hasOverlay was read without it.
        if (addScheduled || overlay != null) {
          // Already done
          return visibility;
        }

        // Clearing the flag turns the posted removal runnable into a no-op, so the current overlay
        // and image stay.
        if (removeScheduled) {
          // Cancel the pending removal
          removeScheduled = false;
          return visibility;
        }
        addScheduled = true;
      }

      MovinSupportMapFragment.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              // State may change between posting and running, so every condition is re-checked
              // under the lock.
              synchronized (MovinGMSImageRenderer.this) {
                if (mapFragment == null) {
                  return;
                }
                if (!addScheduled) {
                  // Add was cancelled or already done in the meantime
                  return;
                }

                try {
                  overlayOptions = createOverlayOptions();
                  overlay = mapFragment.getGoogleMap().addGroundOverlay(overlayOptions);

                } catch (final MapNotReadyException | NullPointerException e) {
                  // Clearing the flag on failure lets a later refresh post a new add.
                  addScheduled = false;
                  logger.warn("MapFragment became null, map is not ready");
                  logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
                  return;
                }

                overlayFragment = mapFragment;
                // Tags the overlay with this renderer so code that only holds the GroundOverlay
                // can reach it.
                overlay.setTag(MovinGMSImageRenderer.this);
                addScheduled = false;
              }
            }
          }
      );

    } else {

      synchronized (this) {

        if (removeScheduled) {
          // Already done
          return visibility;
        }

        // Hiding cancels a pending add, so its runnable returns without adding.
        if (addScheduled) {
          addScheduled = false;
        }
        removeScheduled = true;
      }

      MovinSupportMapFragment.runOnMainThread(
          new Runnable() {
            @Override
            public void run() {
              synchronized (MovinGMSImageRenderer.this) {
                // Runs only if no later show cleared the flag. It also drops the image and
                // descriptor, so the next show goes through loadImage again.
                if (removeScheduled) {
                  if (overlay != null) {
                    overlay.remove();
                    overlay = null;
                    overlayOptions = null;
                    overlayFragment = null;
                  }
                  image = null;
                  imageDescriptor = null;
                  removeScheduled = false;
                }
              }
            }
          }
      );
    }

    return visibility;
  }

  /**
   * The callback may run at once on the calling thread, as the default fetchImage does.
   */
  final void loadImage() {
    if (!enabled || renderingSuspended) {
      return;
    }
    fetchImage(
        new GetDataListener<Bitmap>() {
          @Override
          public void onGetData(Bitmap bitmap, Exception e) {

            boolean resizeNeeded = false;
            if (bitmap != null) {

              // The first bitmap never sets resizeNeeded. A bitmap with other dimensions changes
              // the ground size, so the bounds must be recomputed.
              if (image != null) {
                if (image.getWidth() != bitmap.getWidth()
                    || image.getHeight() != bitmap.getHeight()) {

                  resizeNeeded = true;
                }
              }

              image = bitmap;
              imageDescriptor = BitmapDescriptorFactory.fromBitmap(image);
              // May post an add now that a descriptor exists.
              refreshOverlayState();

            } else {
              image = null;
              imageDescriptor = null;
            }

            // An existing overlay gets the new image, or the cleared one after a null bitmap.
            if (overlay != null) {

              updateOverlay(OverlayUpdate.IMAGE);
              if (resizeNeeded) {

                updateOverlay(OverlayUpdate.BOUNDS);
              }
            }
          }
        }
    );
  }

  /**
   * Only loadImage calls this, and it gives the result to the listener's onGetData.
   */
  void fetchImage(final GetDataListener<Bitmap> getDataListener) {

    // Default implementation provides no image; subclasses supply it.
    getDataListener.onGetData(null, null);
  }

  final void setEnabled(boolean enabled) {
    this.enabled = enabled;

    // Enabling without a descriptor only starts a load; the state refresh happens in the load
    // callback.
    if (enabled && imageDescriptor == null) {
      loadImage();

    } else {
      refreshOverlayState();
    }
  }

  /**
   * Any NullPointerException from a missing fragment or camera becomes MapNotReadyException.
   */
  float getCameraZoom()
      throws MapNotReadyException {
    try {
      return applyScaling(mapFragment.getCameraPosition().zoom);

    } catch (final NullPointerException e) {
      throw new MapNotReadyException(e);
    }
  }

  /**
   * Refreshes only camera-dependent values. Bounds follow the camera zoom unless fixed scaling is
   * set, and the bearing follows the camera unless rotation is Rotated.
   */
  void updateScalingAndRotation() {
    if (scaling != MovinTileStyleScaling.MovinTileStyleScalingScaled) {
      updateOverlay(OverlayUpdate.BOUNDS);
    }
    if (rotation != MovinTileStyleRotation.MovinTileStyleRotationRotated) {
      updateOverlay(OverlayUpdate.BEARING);
    }
  }

  // ------------------------------------------------------------------------------------------
  // Getters
  // ------------------------------------------------------------------------------------------

  public Point getAnchor() {
    return anchor;
  }

  public float getBearing() {
    return bearing;
  }

  public GeoShape getBounds() {
    return bounds;
  }

  public GeoShape getBoundsForSpatialDictionary() {
    return bounds;
  }

  public MovinEntity getEntity() {
    return entity;
  }

  public float getFixedZoomLevel() {
    return fixedZoomLevel;
  }

  public double getFloor() {
    return floor;
  }

  public Bitmap getImage() {
    return image;
  }

  /**
   * Refreshes cachedImageSize each time a bitmap is present.
   */
  public Size getImageSize() {
    Bitmap image = this.image;
    if (image == null) {
      return cachedImageSize;
    }
    return cachedImageSize = new Size(image.getWidth(), image.getHeight());
  }

  public MovinSupportMapFragment getMapFragment() {
    return mapFragment;
  }

  public float getMaxZoomLevel() {
    return maxZoomLevel;
  }

  public float getMetersPerPixel() {
    return metersPerPixel;
  }

  public float getMinZoomLevel() {
    return minZoomLevel;
  }

  public float getOpacity() {
    return opacity;
  }

  /**
   * Rotated returns the stored bearing. Horizontal copies the camera bearing. Other rotation
   * values return 0.
   */
  public double getOverlayBearing()
      throws MapNotReadyException {
    switch (rotation) {

      case MovinTileStyleRotationRotated:
        return bearing;

      case MovinTileStyleRotationRotatedCanFlip: {

        // With bearing 30 the range is 120 to -60; when isAngleBetween accepts the camera bearing
        // for that range, 180 is added and the result is 210.
        int angle = 0;
        try {
          final float rb = bearing;
          final double cb = mapFragment.getCameraPosition().bearing;
          final float ub = rb + 90;
          final float lb = rb - 90;

          if (GeoUtility.isAngleBetween(cb, ub, lb)) {
            angle += 180;
          }

          return rb + angle;

        } catch (final NullPointerException e) {
          throw new MapNotReadyException(e);
        }
      }

      case MovinTileStyleRotationHorizontal:

        try {
          return mapFragment.getCameraPosition().bearing;

        } catch (final NullPointerException e) {
          throw new MapNotReadyException(e);
        }

      default:
        return 0;
    }
  }

  /**
   * Same formula as calculateOverlaySize, but for a zoom the caller gives; fixed scaling still
   * replaces it. For a 256 px side at zoom 18 and latitude 60, the size is about 76.4 * 0.5 ≈
   * 38.2.
   */
  public Size getOverlaySize(float forZoom) {
    double pixelsToMeters = 1 / Math.cos(position.lat / 57.2957795130823209);
    Size originalSize = getImageSize();
    if (originalSize == null) {
      logger.warn("Size is null, returning null.");
      return null;
    }

    double mapScale = Math.pow(2, applyScaling(forZoom));
    double width = metersPerPixel * (originalSize.getWidth() / mapScale);
    double height = metersPerPixel * (originalSize.getHeight() / mapScale);

    width /= pixelsToMeters;
    height /= pixelsToMeters;

    return new Size(width, height);
  }

  public GeoLatLng getPosition() {
    return position;
  }

  public MovinTileStyleRotation getRotation() {
    return rotation;
  }

  public MovinTileStyleScaling getScaling() {
    return scaling;
  }

  public Object getTag() {
    return tag;
  }

  public float getZIndex() {
    return zIndex;
  }

  public boolean isClickable() {
    return clickable;
  }

  public synchronized boolean isRenderingSuspended() {
    return renderingSuspended;
  }

  public boolean isVisible() {
    return image != null && overlay != null;
  }

  /**
   * Builds the overlay's footprint polygon from position, ground size and heading in radians, and
   * tests it against bounds. The answer is false when bounds, fragment or size is missing.
   */
  protected boolean overlayFitsBounds() {

    GeoShape bounds = getBounds();
    if (bounds == null || mapFragment == null) {
      return false;
    }

    double heading = 0;
    Size size;
    try {
      heading = GeoUtility.normalizeAngle(getOverlayBearing()) / 57.2957795130823209;
      size = calculateOverlaySize();

    } catch (MapNotReadyException e) {
      logger.warn("MapFragment became null, map is not ready. Overlay does not fits bounds");
      logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
      size = null;
    }

    if (size == null) {
      return false;
    }

    GeoShape overlayShape =
        GeoUtility.createPolygon(position,
            size.getWidth(), size.getHeight(), heading
        );

    return bounds.containsShape(overlayShape);
  }

  // ------------------------------------------------------------------------------------------
  // Setters
  // ------------------------------------------------------------------------------------------

  public void setAnchor(Point anchor) {
    this.anchor = anchor;
    updateOverlay(OverlayUpdate.ANCHOR);
  }

  public void setBearing(float bearing) {
    this.bearing = bearing;
    updateOverlay(OverlayUpdate.BEARING);
  }

  /**
   * Null, the same object and equal shapes are ignored. Otherwise the listener gets both old and
   * new bounds so it can re-index.
   */
  public void setBounds(GeoShape bounds) {
    if (bounds == null
        || this.bounds == bounds
        || bounds.equals(this.bounds)) {

      return;
    }
    GeoShape oldBounds = this.bounds;
    this.bounds = bounds;
    refreshOverlayState();
    notifyImageRendererChanged(oldBounds, this.floor);
  }

  public void setClickable(boolean clickable) {
    this.clickable = clickable;
    updateOverlay(OverlayUpdate.CLICKABLE);
  }

  public void setFixedZoomLevel(float fixedZoomLevel) {
    this.fixedZoomLevel = fixedZoomLevel;
    updateOverlay(OverlayUpdate.BOUNDS);
  }

  public void setFloor(double floor) {
    double oldFloor = this.floor;
    if (oldFloor != floor) {
      this.floor = floor;
      refreshOverlayState();
      // Bounds are unchanged here, so the same shape is passed as old and new with the old floor.
      notifyImageRendererChanged(this.bounds, oldFloor);
    }
  }

  /**
   * Detaches from the old manager, attaches to the new one, then moves the overlay.
   */
  public void setMapFragment(MovinSupportMapFragment mapFragment) {
    if (this.mapFragment == mapFragment) {
      return;
    }

    if (this.mapFragment != null) {
      MovinGMSImageRendererManager mgr = this.mapFragment.getImageRendererManager();
      // The visibleRenderers lock is held for the whole detach so the manager's collections change
      // together.
      synchronized (mgr.visibleRenderers) {

        // Detach this renderer from the old manager
        changeListener = null;
        synchronized (mgr.allRenderers) {
          mgr.allRenderers.remove(this);
        }
        mgr.visibleRenderers.remove(this);

        GeoShape bounds = getBounds();
        if (bounds != null) {
          mgr.renderersSpatialIndex.remove(
              this, bounds, getFloor()
          );
        }
      }
    }

    if (mapFragment != null) {
      MovinGMSImageRendererManager mgr = mapFragment.getImageRendererManager();
      synchronized (mgr.visibleRenderers) {
        changeListener = mgr;
        mgr.addRenderer(this);

        // Enabled only if in the viewport and below the SDK cap. For example, with a cap of 10 and
        // 10 already visible, the renderer is disabled.
        if (mgr.isRendererInViewport(this)
            && mgr.visibleRenderers.size() < MovinSDK.getMaxEntitiesInViewport()) {

          mgr.visibleRenderers.add(this);
          // this.mapFragment still holds the old fragment while setEnabled and
          // updateScalingAndRotation run here.
          this.setEnabled(true);
          this.updateScalingAndRotation();

        } else {
          // Not in the viewport or too many visible renderers
          this.setEnabled(false);
        }
      }
    }

    // Changes internal state
    this.mapFragment = mapFragment;

    synchronized (this) {
      // The MAP_FRAGMENT update runs after the field changes, so its runnable sees the new
      // fragment.
      updateOverlay(OverlayUpdate.MAP_FRAGMENT);
    }
  }

  public void setMaxZoomLevel(float maxZoomLevel) {
    this.maxZoomLevel = maxZoomLevel;
    refreshOverlayState();
  }

  public void setMetersPerPixel(float metersPerPixel) {
    this.metersPerPixel = metersPerPixel;
    updateOverlay(OverlayUpdate.BOUNDS);
  }

  public void setMinZoomLevel(float minZoomLevel) {
    this.minZoomLevel = minZoomLevel;
    refreshOverlayState();
  }

  public void setOpacity(float opacity) {
    // Clamps into 0..1, so 1.3 becomes 1 and -0.2 becomes 0.
    if (opacity < 0) {
      opacity = 0;
    }
    if (opacity > 1) {
      opacity = 1;
    }
    this.opacity = opacity;
    updateOverlay(OverlayUpdate.OPACITY);
  }

  public void setPosition(GeoLatLng position) {
    this.position = position;
    updateOverlay(OverlayUpdate.BOUNDS);
  }

  /**
   * Only affects later loadImage calls; nothing is refreshed here.
   */
  public synchronized void setRenderingSuspended(boolean renderingSuspended) {
    if (this.renderingSuspended == renderingSuspended) {
      return;
    }
    this.renderingSuspended = renderingSuspended;
  }

  public void setRotation(MovinTileStyleRotation rotation) {
    this.rotation = rotation;
    // Rotation changes the bearing, and the BOUNDS update runs with it.
    updateOverlay(OverlayUpdate.BOUNDS);
    updateOverlay(OverlayUpdate.BEARING);
  }

  public void setScaling(MovinTileStyleScaling scaling) {
    this.scaling = scaling;
    updateOverlay(OverlayUpdate.BOUNDS);
  }

  public void setTag(Object tag) {
    this.tag = tag;
  }

  public void setZIndex(float zIndex) {
    this.zIndex = zIndex;
    updateOverlay(OverlayUpdate.Z_INDEX);
  }

  // ------------------------------------------------------------------------------------------
  // Updater
  // ------------------------------------------------------------------------------------------

  protected void updateOverlay(int overlayUpdate) {

    // When hidden, the new value stays in the fields, and createOverlayOptions reads it on the
    // next add.
    if (!refreshOverlayState()) {
      return;
    }

    MovinSupportMapFragment.runOnMainThread(
        new Runnable() {
          @Override
          public void run() {
            synchronized (MovinGMSImageRenderer.this) {
              // A queued add has not run yet; it builds from the current fields anyway.
              if (overlay == null) {
                return;
              }

              switch (overlayUpdate) {

                case OverlayUpdate.CLICKABLE:
                  if (overlay.isClickable() != clickable) {
                    overlay.setClickable(clickable);
                  }
                  break;

                case OverlayUpdate.IMAGE:
                  // Compares by reference, so a new descriptor for the same bitmap is still
                  // pushed.
                  if (lastImageDescriptor != imageDescriptor) {
                    lastImageDescriptor = imageDescriptor;
                    overlay.setImage(imageDescriptor);
                  }
                  break;

                case OverlayUpdate.MAP_FRAGMENT:
                  // The overlay belongs to one fragment's map, so a move removes it and builds a
                  // new one on the new fragment's map.
                  if (overlayFragment != mapFragment) {
                    overlay.remove();
                    overlay = null;

                    try {
                      overlayOptions = createOverlayOptions();
                      overlayFragment = mapFragment;
                      overlay = mapFragment.getGoogleMap().addGroundOverlay(overlayOptions);

                    } catch (final MapNotReadyException | NullPointerException e) {
                      logger.warn("MapFragment became null, map is not ready. ({})", e.getLocalizedMessage());
                      logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
                    }
                  }
                  break;

                case OverlayUpdate.ANCHOR:
                  // When the anchor differs from the options, the overlay is rebuilt from fresh
                  // options instead of changed in place.
                  if (overlayOptions.getAnchorU() != anchor.getX()
                      || overlayOptions.getAnchorV() != anchor.getY()) {
                    if (overlay != null) {
                      overlay.remove();
                      overlay = null;
                    }

                    try {

                      overlayOptions = createOverlayOptions();
                      overlayFragment = mapFragment;
                      overlay = mapFragment.getGoogleMap().addGroundOverlay(overlayOptions);

                    } catch (final MapNotReadyException | NullPointerException e) {
                      logger.warn("MapFragment became null, map is not ready ({})", e.getLocalizedMessage());
                      logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
                    }
                  }
                  break;

                case OverlayUpdate.BEARING:
                  try {

                    final float overlayBearing = (float) getOverlayBearing();
                    if (overlay.getBearing() != overlayBearing) {
                      overlay.setBearing(overlayBearing);
                    }

                  } catch (final MapNotReadyException e) {
                    logger.warn("MapFragment became null, map is not ready");
                    logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
                    return;
                  }
                  break;

                case OverlayUpdate.BOUNDS:
                  LatLngBounds bounds;
                  try {

                    bounds = calculateLatLngBounds();

                  } catch (final MapNotReadyException e) {
                    logger.warn("MapFragment became null, map is not ready");
                    logger.debug("Stacktrace: {} ", Log.getStackTraceString(e));
                    return;
                  }

                  // Compares first so an unchanged position causes no redundant set call.
                  if (!overlay.getBounds().equals(bounds)) {
                    overlay.setPositionFromBounds(bounds);
                  }
                  break;

                case OverlayUpdate.OPACITY:
                  if (overlay.getTransparency() != 1 - opacity) {
                    overlay.setTransparency(1 - opacity);
                  }
                  break;

                case OverlayUpdate.Z_INDEX:
                  if (overlay.getZIndex() != zIndex) {
                    overlay.setZIndex(zIndex);
                  }
                  break;
              }
            }
          }
        }
    );
  }
}

package com.dalrovex.movinsdk_googlemaps;

import android.graphics.Bitmap;
import android.util.Log;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.geojson.GeoUtility;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinTileStyleScaling;
import com.dalrovex.movinsdk_googlemaps.structs.MovinCameraPosition;
import com.dalrovex.movinsdk_googlemaps.structs.Size;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

/**
 * An overlay for showing non-dynamic images (static PNGs) on the map.
 *
 */
public class MovinGMSMarker extends MovinGMSImageRenderer {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(MovinGMSMarker.class);

	/**
	 * Without an image there are no bounds and fetchImage hands out null.
	 */
	private Bitmap image;
	private double imageScale = 1.0;

	/**
	 * Initialization... for bearing.
	 * @param mapFragment	The map fragment it should be added to.
	 * @param position		The position on the map to place the origo of the overlay.
	 * @param floor			The floor the overlay will be set to.
	 * @param bearing		The bearing of the overlay in relation to floor plan content.
	 */
	public MovinGMSMarker(MovinSupportMapFragment mapFragment, GeoLatLng position, double floor, float bearing) {
		setMapFragment(mapFragment);
		setPosition(position);
		setFloor(floor);
		setBearing(bearing);
	}

	/**
	 * Returns a polygon of the overlay size for the given zoom, turned by the bearing converted to
	 * radians (90 degrees gives π/2). It returns null when there is no image or the map is not
	 * ready.
	 */
	private GeoShape applyScaling(final float zoom) {
		if (image == null) {
			return null;
		}

		try {
			final double bearing =
					GeoUtility.normalizeAngle(getOverlayBearing()) / (180.0 / Math.PI);

			// If getOverlaySize throws an exception there can be no map, so return
			// null.
			final Size size = getOverlaySize(zoom);

			return GeoUtility.createPolygon(
					getPosition(),
					size.getWidth(),
					size.getHeight(),
					bearing);
		} catch (MapNotReadyException mnre) {
			logger.warn("MapFragment became null, map is not ready");
			logger.debug("Stacktrace: {} ", Log.getStackTraceString(mnre));
			return null;
		}
	}

	/**
	 * This uses the current camera zoom, so the result changes as the camera zooms.
	 */
	private GeoShape calculateLatLngBounds() {
		final MovinSupportMapFragment mapFragment = getMapFragment();
		if (mapFragment == null) {
			return null;
		}

		final MovinCameraPosition cameraPosition = mapFragment.getCameraPosition();
		if (cameraPosition == null) {
			return null;
		}

		return applyScaling(cameraPosition.zoom);
	}

	@Override
	final void fetchImage(GetDataListener<Bitmap> onGetData) {
		// Hands over the stored bitmap unchanged, with no error even when it is null.
		onGetData.onGetData(image, null);
	}

	@Override
	final void updateScalingAndRotation() {
		super.updateScalingAndRotation();

		// In the non-scaled modes the bounds are recomputed on every update, because they depend
		// on the camera zoom.
		if (getScaling() != MovinTileStyleScaling.MovinTileStyleScalingScaled) {
			// In MovinTileStyleScalingFixed mode, we want to calculate the size of the polygon based on a fixed lat lng
			// for the current zoom level prior to displaying. This way, the on screen size will remain more or less
			// consistent (but does not have to). Set a new shape to take effect.
			super.setBounds(calculateLatLngBounds());
		}
	}

	/**
	 * Get the shape of the current bounds on the map. Only has a value if the overlay has its bounds set.
	 * @return The current bounds the overlay spans on the map, or null if bounds has not been assigned.
	 */
	@Override
	public GeoShape getBounds() {
		// This is computed fresh from the camera each time, not read from stored bounds.
		return calculateLatLngBounds();
	}

	/**
	 * Get the shape for calculating what Map tiles this overlay should be added to for quick spatial recall.
	 * @return The shape for calculating affected Map perspectives, or null if not valid.
	 */
	@Override
	public GeoShape getBoundsForSpatialDictionary() {
		try {
			// If no minimum zoom level is set, use the map layer's minimum zoom level.
			float mapMinZoom = getMinZoomLevel();
			if (mapMinZoom < 0 && getMapFragment().getMovinMapLayer() != null) {
				mapMinZoom = getMapFragment().getMovinMapLayer().getMinZoomLevel();
			} else if (mapMinZoom < 0) {
				mapMinZoom = 0;
			}

			return applyScaling(mapMinZoom);
		} catch (NullPointerException ex) {
			logger.warn("MapFragment became null, map is not ready");
			logger.debug("Stacktrace: {} ", Log.getStackTraceString(ex));
			return null;
		}
	}

	/**
	 * Get the overlay image.
	 *
	 * @return The image. Represented by a Bitmap.
	 */
	@Override
	public Bitmap getImage() {
		return image;
	}

	/**
	 * Get the scale of the overlay image.
	 *
	 * @return The image scale. Represented by a double.
	 */
	public double getImageScale() {
		return imageScale;
	}

	/**
	 * Get the size of the scaled overlay image. Will be null if image does not exist.
	 *
	 * @return The image size. Represented by a Size.
	 */
	@Override
	public Size getImageSize() {
		if (image == null) {
			return null;
		}
		// For example, 200x100 at scale 0.5 gives 100x50.
		return new Size(image.getWidth() * imageScale, image.getHeight() * imageScale);
	}

	/**
	 * Set the shape of the bounds on the map. If bearing has been set it will also apply. This will take effect at once, or later if shape has not been assigned or is invalid.
	 * @param bounds A shape representing the bounds of the rotated and scaled overlay, or null to assign bounds based on other bounds properties.
	 */
	@Override
	public void setBounds(GeoShape bounds) {
		// Outside callers cannot set bounds. Internal code calls super.setBounds with computed
		// bounds instead.
		MovinGMSMarker.logger.error("setBounds() should not be reached!");
	}

	/**
	 * Set the overlay image.
	 *
	 * @param overlayImage The image to be displayed.
	 */
	public void setImage(Bitmap overlayImage) {
		image = overlayImage;
		// Bounds are computed after the image is stored because they need its size. They are null
		// while the image is null.
		super.setBounds(calculateLatLngBounds());
		loadImage();
	}

	/**
	 * Set the scale of the overlay image.
	 *
	 * @param newValue The image scale. Represented by a double.
	 */
	public void setImageScale(double newValue) {
		// Zero and negative scales are clamped to 0.001, so -2 becomes 0.001.
		if (newValue < 0.001) {
			newValue = 0.001;
		}

		if (imageScale == newValue) {
			return;
		}

		imageScale = newValue;
		// A scale change only moves the bounds; the bitmap itself is reused.
		updateOverlay(OverlayUpdate.BOUNDS);
	}

	@Override
	protected boolean overlayFitsBounds() {
		return true;
	}
}

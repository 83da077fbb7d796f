package com.dalrovex.movinsdk_googlemaps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.dalrovex.geojson.GeoLatLng;
import com.dalrovex.geojson.GeoShape;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinFont;
import com.dalrovex.maps.MovinTileStyleRotation;
import com.dalrovex.maps.MovinTileStyleScaling;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

/**
 * An overlay for showing text on the map.
 *
 */
public class MovinGMSLabel extends MovinGMSImageRenderer {

	/** Logger. */
	private static final Logger logger = LoggerFactory.getLogger(MovinGMSLabel.class);

	/** Default typeface. */
	private static final Typeface defaultTypeface = Typeface.DEFAULT;

	/** Default font size. */
	private static final double fontHeight = 4.0;

	/** Font of text. */
	private MovinFont font = new MovinFont(defaultTypeface, fontHeight);

	/** Color of text. */
	private int textColor = 0xff000000;

	/** Color of text halo. */
	private int textHaloColor = 0xffffffff;

	/** Width of text halo. */
	private double textHaloWidth = 1.0;

	/** Text to be shown. */
	private String text;

	private MovinGMSLabel() {
		setRotation(MovinTileStyleRotation.MovinTileStyleRotationRotated);
		setScaling(MovinTileStyleScaling.MovinTileStyleScalingFixed);
	}

	/**
	 * Initialization... for bearing.
	 * @param mapFragment	The map fragment it should be added to.
	 * @param position		The position on the map to place the origo of the overlay.
	 * @param floor			The floor the overlay will be set to.
	 * @param bearing		The bearing of the overlay in relation to floor plan content.
	 * @param bounds		The bounds on the map the overlay is allowed to use.
	 */
	public MovinGMSLabel(MovinSupportMapFragment mapFragment, GeoLatLng position, double floor, float bearing, GeoShape bounds) {
		this(mapFragment, position, floor, bounds);
		setBearing(bearing);
	}

	/**
	 * Initialization.
	 * @param mapFragment	The map fragment it should be added to.
	 * @param position		The position on the map to place the origo of the overlay.
	 * @param floor			The floor the overlay will be set to.
	 * @param bounds		The bounds on the map the overlay is allowed to use.
	 */
	public MovinGMSLabel(MovinSupportMapFragment mapFragment, GeoLatLng position, double floor, GeoShape bounds) {
		this();
		setPosition(position);
		setBounds(bounds);
		setFloor(floor);
		setMapFragment(mapFragment);
	}

	/**
	 * Returns the map layer's maximum zoom, capped
	 * by this overlay's own maximum zoom when that is positive and lower. For example, layer 21
	 * and overlay 19 give 19, and overlay 0 gives 21. With no map layer it returns 0. A missing
	 * map fragment surfaces as a NullPointerException, which is turned into MapNotReadyException.
	 */
	private float calculateMaxZoomLevel() throws MapNotReadyException {
		try {
			float mapMaxZoom = 0.0f;
			if (getMapFragment().getMovinMapLayer() != null) {
				mapMaxZoom = getMapFragment().getMovinMapLayer().getMaxZoomLevel();
			}
			if (getMaxZoomLevel() > 0.0f && getMaxZoomLevel() < mapMaxZoom) {
				mapMaxZoom = getMaxZoomLevel();
			}
			return mapMaxZoom;
		} catch (NullPointerException npe) {
			throw new MapNotReadyException(npe);
		}
	}

	/**
	 * Only Scaled mode enlarges the label, by 2^(zoom difference) once the difference reaches one
	 * level. For example, max zoom 21 and fixed zoom 18 give 8, and 1.5 levels give about 2.83.
	 * Any smaller or negative difference, and every other mode, gives 1.
	 */
	private float calculateOverlaySize() throws MapNotReadyException {
		if (getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled) {
			float latLngZoom = calculateMaxZoomLevel();
			float zoomDiff = latLngZoom - getFixedZoomLevel();
			if (zoomDiff >= 1.0f) {
				return (float) Math.pow(2.0f, zoomDiff);
			}
		}
		return 1.0f;
	}

	@Override
	final void fetchImage(GetDataListener<Bitmap> onGetData) {
		try {
			// Make sure we have valid values.
			final MovinSupportMapFragment mapFragment = getMapFragment();
			if (mapFragment == null || mapFragment.getMovinMapLayer() == null
					|| getText() == null || getText().length() == 0) {
				onGetData.onGetData(null, null);
				return;
			}

			// String.split drops trailing newlines, but keeps empty lines in between.
			final String[] lines = getText().split("\n");
			final Rect[] bounds = new Rect[lines.length];

			final Paint textPaintWithHalo = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaintWithHalo.setTypeface(getFont().getFontStyle());
			textPaintWithHalo.setTextSize((float) getFont().getFontSize() * calculateOverlaySize());

			// First, cycle through the lines and calculate sizes.
			Rect boundsTotal = null;
			for (int iLines = 0; iLines < lines.length; ++iLines) {
				final String line = lines[iLines];
				final Rect boundsLine = new Rect();

				textPaintWithHalo.getTextBounds(line, 0, line.length(), boundsLine);

				// The halo padding is rounded up to whole pixels on every side. For example, a
				// stored halo width of 2.0 at scale 4 pads 8 px.
				int offsetFromTop = (int) Math.ceil(getTextHaloWidth() * (getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled ? calculateOverlaySize() : 1.0f));
				boundsLine.bottom += offsetFromTop;
				boundsLine.top -= offsetFromTop;
				boundsLine.left -= offsetFromTop;
				boundsLine.right += offsetFromTop;

				if (iLines > 0) {
					// Lines after the first get extra top space of 20% of the font size. The int
					// assignment truncates, so 1.6 px of padding on a top of -10 gives -11.
					boundsLine.top -= getFont().getFontSize() * 0.2; // Padding.
				}

				bounds[iLines] = boundsLine;

				// The total width comes from the widest line, and each later line's height is
				// added below the first.
				if (boundsTotal == null) {
					// Create a bounds based on the first line (as its side is probably the topmost).
					boundsTotal = new Rect(boundsLine.left, boundsLine.top, boundsLine.right, boundsLine.bottom);
				} else {
					boundsTotal.left = Math.min(boundsTotal.left, boundsLine.left);
					boundsTotal.right = Math.max(boundsTotal.right, boundsLine.right);
					boundsTotal.bottom += boundsLine.height();
				}
			}
			// Bitmap.createBitmap rejects a zero width or height, so an empty measurement returns
			// no image.
			if (boundsTotal == null || boundsTotal.width() == 0 || boundsTotal.height() == 0) {
				onGetData.onGetData(null, null);
				return;
			}

			final Bitmap label = Bitmap.createBitmap(boundsTotal.width(), boundsTotal.height(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(label);
			int y = 0;
			for (int iLines = 0; iLines < lines.length; ++iLines) {
				final String line = lines[iLines];
				final Rect boundsLine = bounds[iLines];

				// width minus right equals -left, so the leftmost bound lands on x 0, and each
				// line is then centred. For example, left -3, right 97 and a 60 px line give x = 3
				// + 20 = 23.
				int x = boundsTotal.width() - boundsTotal.right + (boundsTotal.width() - boundsLine.width()) / 2;
				// y is a text baseline. Text bounds are relative to the baseline, so each step
				// moves down by the previous line's bottom plus this line's -top. For the first
				// line, a top of -20 puts the baseline at 20.
				y += boundsLine.height() - boundsLine.bottom + (iLines > 0 ? bounds[iLines - 1].bottom : 0);

				// Only draw the halo if one exists.
				if (textHaloWidth > 0.0f && Color.alpha(textHaloColor) != 0x0) {
					final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
					haloPaint.setStyle(Paint.Style.STROKE);
					haloPaint.setColor(getTextHaloColor());
					float strokeWidth = (float) getTextHaloWidth();
					if (getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled) {
						strokeWidth *= calculateOverlaySize();
					}
					haloPaint.setStrokeWidth(strokeWidth);
					haloPaint.setTypeface(getFont().getFontStyle());
					haloPaint.setTextSize((float) getFont().getFontSize() * calculateOverlaySize());
					canvas.drawText(line, x, y, haloPaint);
				}

				final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
				textPaint.setColor(getTextColor());
				textPaint.setTypeface(getFont().getFontStyle());
				textPaint.setTextSize((float) getFont().getFontSize() * calculateOverlaySize());
				canvas.drawText(line, x, y, textPaint);
			}

			onGetData.onGetData(label, null);
		} catch (NullPointerException npe) {
			onGetData.onGetData(null, npe);
		} catch (MapNotReadyException mnre) {
			onGetData.onGetData(null, mnre);
		}
	}

	@Override
	final float getCameraZoom() throws MapNotReadyException {
		try {
			if (getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled) {
				return calculateMaxZoomLevel();
			}
			return getMapFragment().getCameraPosition().zoom;
		} catch (NullPointerException npe) {
			throw new MapNotReadyException(npe);
		}
	}

	/**
	 * Get the font of the text
	 *
	 * @return The font. Represented by MovinFont.
	 */
	public MovinFont getFont() {
		return font;
	}

	/**
	 * Get the text
	 *
	 * @return The text. Expressed in String.
	 */
	public String getText() {
		return text;
	}

	/**
	 * Get the text color
	 *
	 * @return The text color. Expressed in int, using the Color.argb(...) rules as specified in the Android documentation.
	 */
	public int getTextColor() {
		return textColor;
	}

	/**
	 * Get the text halo color
	 *
	 * @return The text halo color. Expressed in int, using the Color.argb(...) rules as specified in the Android documentation.
	 */
	public int getTextHaloColor() {
		return textHaloColor;
	}

	/**
	 * Get the text halo width
	 *
	 * @return The text halo width. Expressed in double.
	 */
	public double getTextHaloWidth() {
		return textHaloWidth;
	}

	/**
	 * Set the zoom level for which the overlay will not be scaled. Only applicable in MovinTileStyleScalingFixed mode.
	 *
	 * @param fixedZoomLevel Zoom level for which the overlay will be drawn in 1:1 width:height pixel ratio.
	 */
	@Override
	public void setFixedZoomLevel(float fixedZoomLevel) {
		if (fixedZoomLevel == getFixedZoomLevel()) {
			return;
		}
		super.setFixedZoomLevel(fixedZoomLevel);

		// The image is reloaded in fixed mode, and in scaled mode, where its size depends on this property.
		if (getScaling() == MovinTileStyleScaling.MovinTileStyleScalingFixed || getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled) {
			loadImage();
		}
	}

	/**
	 * Set the font of the text
	 *
	 * @param font The font. Represented by MovinFont.
	 */
	public void setFont(MovinFont font) {
		// The label keeps a copy at twice the given size, so the caller's font stays as it was.
		// The default font is not doubled.
		this.font = new MovinFont(font.getFontStyle(), font.getFontSize() * 2.0);
		loadImage();
	}

	@Override
	public void setScaling(MovinTileStyleScaling scaling) {
		// Setting the same mode again does nothing and skips the reload.
		if (getScaling() == scaling) {
			return;
		}

		// If we either change mode to or from Scaling, we need to reload the image.
		boolean reloadImage = getScaling() == MovinTileStyleScaling.MovinTileStyleScalingScaled || scaling == MovinTileStyleScaling.MovinTileStyleScalingScaled;
		super.setScaling(scaling);
		if (reloadImage) {
			loadImage();
		}
	}

	/**
	 * Set the text
	 *
	 * @param newText The text.
	 */
	public void setText(String newText) {
		text = newText;
		loadImage();
	}

	/**
	 * Set the text color
	 *
	 * @param textColor The text color. Expressed in int, using the Color.argb(...) rules as specified in the Android documentation.
	 */
    public void setTextColor(int textColor) {
		this.textColor = textColor;
		loadImage();
	}

	/**
	 * Set the text halo color.
	 *
	 * @param textHaloColor The text halo color. Expressed in int, using the Color.argb(...) rules as specified in the Android documentation.
	 */
    public void setTextHaloColor(int textHaloColor) {
		this.textHaloColor = textHaloColor;
		loadImage();
	}

	/**
	 * Set the text halo width
	 *
	 * @param textHaloWidth The width of the halo around the text.
	 */
	public void setTextHaloWidth(float textHaloWidth) {
		// The stored and returned width is twice the argument: 1.5 becomes 3.0. The default of 1.0
		// is not doubled.
		this.textHaloWidth = textHaloWidth * 2.0;
		loadImage();
	}

}

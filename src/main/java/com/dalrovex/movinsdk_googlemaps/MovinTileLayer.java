/*
 * Feeds the fragment's MovinTileProvider into a Google Maps tile overlay by acting as the
 * overlay's TileProvider. getTile blocks a Maps worker thread until the asynchronous provider
 * answers. The layer listens to the fragment for map, layer, style and provider changes, and to
 * the current provider for floor changes. Each of these clears the overlay's tile cache on the
 * main thread so Maps requests the tiles again.
 */
package com.dalrovex.movinsdk_googlemaps;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;
import com.dalrovex.maps.GetDataListener;
import com.dalrovex.maps.MovinFloorChangedListener;
import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinMapLayer;
import com.dalrovex.maps.MovinMapStyle;
import com.dalrovex.maps.MovinTileProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Shows the floor plan tiles of the fragment's tile provider as a tile overlay on its Google map.
 * The overlay's tiles are reloaded whenever the map, layer, style, provider or floor changes.
 */
public class MovinTileLayer implements TileProvider, MovinGMSMapFragmentListener, MovinFloorChangedListener {

    /**
     * The pixel size reported for every returned Tile.
     */
    private static final int TILE_SIZE = 256;

    private final MovinSupportMapFragment mapFragment;
    private MovinTileProvider tileProvider;
    /**
     * Set once in the constructor; invalidate still checks it for null before clearing.
     */
    TileOverlay tileOverlay;

    /**
     * Must be created on the main thread, after the fragment's Google map is ready.
     */
    public MovinTileLayer(MovinSupportMapFragment mapFragment) {
        this.mapFragment = mapFragment;
        tileOverlay = mapFragment.getGoogleMap().addTileOverlay(new TileOverlayOptions()
                .tileProvider(this)
                .zIndex(mapFragment.getMovinTileLayerZIndex()));
        mapFragment.addListener(this);
        // Subscribes to the current provider's floor changes and invalidates the overlay, as if
        // the provider had just been set.
        didSetTileProvider(mapFragment, mapFragment.getTileProvider());
    }

    private void invalidate() {
        // The cache clear is posted to the main thread, so listener callbacks can call invalidate
        // from any thread.
        MovinSupportMapFragment.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (tileOverlay != null) {
                    tileOverlay.clearTileCache();
                }
            }
        });
    }

    /**
     * Called on a map worker thread; waits for the tile cache to answer.
     */
    @Override
    public Tile getTile(int x, int y, int zoom) {
        // Reads the field once, so a concurrent didSetTileProvider cannot swap the provider in the
        // middle of this call.
        MovinTileProvider provider = tileProvider;
        if (provider == null) {
            return NO_TILE;
        }
        // A one-element array lets the callback hand its data back, because the anonymous class
        // can only capture effectively final locals.
        final byte[][] result = new byte[1][];
        final CountDownLatch latch = new CountDownLatch(1);
        provider.getTile(x, y, zoom, new GetDataListener<byte[]>() {
            @Override
            public void onGetData(byte[] data, Exception exception) {
                // The exception is ignored; missing data becomes NO_TILE below.
                result[0] = data;
                latch.countDown();
            }
        });
        try {
            // After 30 seconds, or on interrupt, null is returned, which tells Maps the tile is
            // not available yet rather than that it does not exist.
            if (!latch.await(30, TimeUnit.SECONDS)) {
                return null;
            }
        } catch (InterruptedException e) {
            return null;
        }
        // NO_TILE marks a tile as permanently empty, while returned bytes are shown at 256x256.
        return result[0] == null ? NO_TILE : new Tile(TILE_SIZE, TILE_SIZE, result[0]);
    }

    @Override
    public void didSetMapLayer(MovinSupportMapFragment mapFragment, MovinMapLayer mapLayer) {
        invalidate();
    }

    @Override
    public void didSetMap(MovinSupportMapFragment mapFragment, MovinMap map) {
        invalidate();
    }

    @Override
    public void didSetMapStyle(MovinSupportMapFragment mapFragment, MovinMapStyle mapStyle) {
        invalidate();
    }

    @Override
    public void didSetTileProvider(MovinSupportMapFragment mapFragment, MovinTileProvider provider) {
        // Unhooks the replaced provider so its floor changes no longer invalidate this overlay.
        if (tileProvider != null) {
            tileProvider.removeFloorChangedListener(this);
        }
        tileProvider = provider;
        if (provider != null) {
            provider.addFloorChangedListener(this);
        }
        invalidate();
    }

    @Override
    public void floorChanged(MovinTileProvider tileProvider, double floor) {
        // Any floor change reloads every tile, since cached tiles belong to the old floor.
        invalidate();
    }
}

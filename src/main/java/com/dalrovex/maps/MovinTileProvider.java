package com.dalrovex.maps;

import com.dalrovex.positioning.MovinPositioner;
import com.dalrovex.positioning.MovinPositioningListener;
import com.dalrovex.utils.logger.Logger;
import com.dalrovex.utils.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Class used to get map tiles of a layer and style for the current floor.
 */
public class MovinTileProvider implements MovinPositioningListener {
    /**
     * Comments on this class were written to match the style of its existing comments.
     */
    private static final Logger logger = LoggerFactory.getLogger(MovinTileProvider.class);

    private double floor;
    private boolean followFloor;
    private MovinMapStyle style;
    private MovinMapLayer layer;
    private List<MovinFloorChangedListener> floorChangedListeners;
    private MovinTileCache tileCache;

    public MovinTileProvider(MovinMapLayer layer, MovinMapStyle style) {
        this.style = style;
        this.layer = layer;
        floorChangedListeners = new ArrayList<>();
        tileCache = MovinTileCache.getTileCache(style, layer);

        // Set initial floor
        double highestFloor = style.getTileManifest().getMap().getHighestFloorNumber();
        double lowestFloor = style.getTileManifest().getMap().getLowestFloorNumber();

        // Starts on floor 0 when the map's floor range contains it, otherwise on the floor closest
        // to 0. For example, floors -2..3 give 0, floors 2..5 give 2, and floors -3..-1 give -1.
        if (lowestFloor <= 0 && highestFloor >= 0) {
            floor = 0d;
        } else if (lowestFloor > 0) {
            floor = lowestFloor;
        } else {
            floor = highestFloor;
        }
    }

    /**
     * Listeners are called in the order they were added. Adding or removing a listener from inside
     * a callback changes the list during iteration, which makes the ArrayList iterator throw
     * ConcurrentModificationException.
     */
    private void notifyFloorChangedListeners() {
        for (MovinFloorChangedListener listener : floorChangedListeners) {
            listener.floorChanged(this, floor);
        }
    }

    /**
     * Adds a listener that will be notified when the floor of the tile provider changes. When a
     * listener is added the floor is immediately sent to the listener.
     *
     * @param listener listener to add.
     */
    public void addFloorChangedListener(MovinFloorChangedListener listener) {
        // A null listener is ignored. A new listener gets the current floor right away, so it
        // needs no separate initial read.
        if (listener != null) {
            floorChangedListeners.add(listener);
            listener.floorChanged(this, floor);
        }
    }

    public double getFloor() {
        return floor;
    }

    public boolean getFollowFloor() {
        return followFloor;
    }

    public MovinMapLayer getLayer() {
        return layer;
    }

    public MovinMapStyle getStyle() {
        return style;
    }

    /**
     * Gets a map tile for the current floor.
     *
     * @param x        x position of the tile.
     * @param y        y position of the tile.
     * @param zoom     zoom level of the tile.
     * @param listener listener that will be called with the data.
     */

    public void getTile(int x, int y, int zoom, GetDataListener<byte[]> listener) {
        // Get the tile from the tile cache
        tileCache.getTile(x, y, zoom, floor, listener);
    }

    @Override
    public void initializedPositioningEngine(boolean success, Exception exception) {
    }

    /**
     * Removes a floor changed listener from the tile provider.
     *
     * @param listener listener to remove.
     */
    public void removeFloorChangedListener(MovinFloorChangedListener listener) {
        if (listener != null) {
            floorChangedListeners.remove(listener);
        }
    }

    /**
     * If setFollowFloor is set to true this will disable follow floor.
     *
     * @param floor floor to set.
     */
    public void setFloor(double floor) {
        // Setting the current floor again is a no-op. It neither notifies listeners nor turns off
        // following.
        if (floor == this.floor) {
            return;
        }

        // A manual floor choice stops following first, so the next position update cannot override
        // it.
        setFollowFloor(false);
        this.floor = floor;

        notifyFloorChangedListeners();
    }

    /**
     * Enables the tile provider to follow the floor of the positioning engine.
     *
     * @param followFloor whether the tile provider should follow the current floor, true to follow, false to not follow.
     */
    public void setFollowFloor(boolean followFloor) {
        // The early return keeps this provider from being registered twice with the positioning
        // engine.
        if (followFloor == this.followFloor) {
            return;
        }

        MovinPositioner positioningEngine;

        // The positioning engine might not be available
        try {
            // If the engine cannot be obtained, the flag below is still updated, but no listener
            // is added or removed.
            positioningEngine = style.getTileManifest().getMap().getPositioningEngine();
        } catch (Exception e) {
            logger.debug("Cannot get positioning engine to follow or unfollow floor: {}", e.getLocalizedMessage());
            positioningEngine = null;
        }

        if (positioningEngine != null) {
            if (followFloor) {
                positioningEngine.addPositioningListener(this);
            } else {
                positioningEngine.removePositioningListener(this);
            }
        }

        this.followFloor = followFloor;
    }

    @Override
    public void unknownLocation() {
    }

    @Override
    public void updatedPosition(FloorPosition position) {
        // Positions on the same floor are ignored, so listeners only hear about real floor
        // changes.
        if (floor == position.floor) {
            return;
        }

        this.floor = position.floor;
        notifyFloorChangedListeners();
    }
}

package com.dalrovex.maps;

/**
 * Interface to listen to the MovinTileProvider's floorChanged event.
 */
public interface MovinFloorChangedListener {
    /**
     * @param tileProvider The provider that the floor changed for.
     * @param floorNumber The floor number that the provider changed to.
     */
    void floorChanged(MovinTileProvider tileProvider, double floorNumber);
}

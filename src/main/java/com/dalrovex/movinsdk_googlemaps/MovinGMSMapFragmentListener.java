package com.dalrovex.movinsdk_googlemaps;

import com.dalrovex.maps.MovinMap;
import com.dalrovex.maps.MovinMapLayer;
import com.dalrovex.maps.MovinMapStyle;
import com.dalrovex.maps.MovinTileProvider;

/**
 * Listener for changes to the map, map layer, map style and tile provider.
 */
public interface MovinGMSMapFragmentListener {

	/**
	 * Called when map layer is set.
	 *
	 * @param mapFragment The Movin map fragment.
	 * @param mapLayer    The set map layer.
	 */
	void didSetMapLayer(MovinSupportMapFragment mapFragment, MovinMapLayer mapLayer);

	/**
	 * Called when map is set.
	 *
	 * @param mapFragment The Movin map fragment.
	 * @param map         The set map.
	 */
	void didSetMap(MovinSupportMapFragment mapFragment, MovinMap map);

	/**
	 * Called when map style is set.
	 *
	 * @param mapFragment The Movin map fragment.
	 * @param mapStyle    The set map style.
	 */
	void didSetMapStyle(MovinSupportMapFragment mapFragment, MovinMapStyle mapStyle);

	/**
	 * Called when tile provider is set.
	 *
	 * @param mapFragment  The Movin map fragment.
	 * @param tileProvider The set tile provider.
	 */
	void didSetTileProvider(MovinSupportMapFragment mapFragment, MovinTileProvider tileProvider);

}

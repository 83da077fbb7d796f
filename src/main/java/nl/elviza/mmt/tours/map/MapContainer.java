package nl.elviza.mmt.tours.map;

import nl.elviza.core.navigation.TourNavigationRequest;

/**
 * Notified when the hosted map fragment fails to load.
 */
public interface MapContainer {
    /**
     * Receives the navigation request whose map fragment failed to load.
     */
    void onMapFragmentLoadingError(TourNavigationRequest tourNavigationRequest);
}

/*
 * Exposes the TourNavigationRequest an implementer supplies for going back.
 */
package nl.elviza.mmt.tours;

import nl.elviza.core.navigation.TourNavigationRequest;

public interface TourBackProvider {
    public TourNavigationRequest getBackNavigationRequest();
}

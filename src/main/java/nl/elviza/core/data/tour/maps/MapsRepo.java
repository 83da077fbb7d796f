package nl.elviza.core.data.tour.maps;

import kotlin.coroutines.Continuation;

import nl.elviza.core.domain.tour.maps.NavigationNode;
import nl.elviza.core.domain.tour.maps.OpenMapItem;
import nl.elviza.core.domain.tour.maps.PreviousStopData;

/**
 * Methods taking a Continuation are Kotlin suspend functions; their Object return is the result or
 * a suspension marker.
 */
public interface MapsRepo {
    Object getMapStyling(String url, Continuation continuation);

    Object getMapFeatures(String url, Continuation continuation);

    Object getNavigationNodes(String url, Continuation continuation);

    Object getRooms(String first, String second, Continuation continuation);

    boolean getUserPrefersMapDisplay();

    void setUserPrefersMapDisplay(boolean value);

    boolean getUserPrefersElevator();

    void setUserPrefersElevator(boolean value);

    void clearTourPreferences();

    PreviousStopData getPreviousStop();

    void setPreviousStop(OpenMapItem item, NavigationNode node);

    void clearPreviousStop();

    /**
     * Both methods take a key, so each key has its own did-set flag.
     */
    boolean getDidUserSetPreferences(String key);

    void setUserDidSetPreferences(String key);
}

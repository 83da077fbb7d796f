package nl.elviza.core.services;

import java.util.HashMap;
import java.util.Set;

import kotlin.coroutines.Continuation;

import nl.elviza.core.domain.Tour;
import nl.elviza.core.domain.TourHome;

/**
 * Route progress and saved route ids are stored as single strings, and callers handle their
 * format. Tours are read with a suspending call.
 */
public interface PersistentService {
    String getAnalyticsUserId();

    Object getTour(String tourId, Continuation<? super Tour> continuation);

    boolean getDidShowMapOnboarding();

    boolean getDidShowTourOnboarding();

    /**
     * Keep this in step with the numbers used for user-created route ids.
     */
    int getLastUserCreatedRouteIdNumber();

    String getRoutesProgress();

    String getSavedUserRoutesIds();

    Set<String> getSavedUserCreatedRoutesWithObjectNames();

    HashMap getTourLabels();

    void setAnalyticsUserId(String analyticsUserId);

    void setDidShowMapOnboarding(boolean didShow);

    void setDidShowTourOnboarding(boolean didShow);

    void setLastUserCreatedRouteIdNumber(int idNumber);

    void setRoutesProgress(String routesProgress);

    void setSavedUserRoutesIds(String savedUserRoutesIds);

    void storeSavedUserCreatedRouteWithObjectNames(String routeId, String objectNames);

    void storeSavedUserCreatedTour(Tour tour);

    void storeTourHome(TourHome tourHome);

    void storeTourLabels(HashMap tourLabels);
}

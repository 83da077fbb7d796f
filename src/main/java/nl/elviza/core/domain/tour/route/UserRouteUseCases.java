package nl.elviza.core.domain.tour.route;

import java.util.List;

import nl.elviza.core.domain.Tour;
import nl.elviza.core.domain.TourType;
import nl.elviza.core.domain.UserSavedRoutesIds;
import nl.elviza.core.services.json.TourLanguage;

import rx.Observable;
import rx.Single;

public interface UserRouteUseCases {

    /**
     * Emits the route once, or fails through the Single's error path.
     */
    Single<Tour> getRoute(String id, TourLanguage language);

    UserSavedRoutesIds getSavedRoutesIds();

    Observable<List<Tour>> getSavedUserCreatedRoutes(TourLanguage language);

    void storeUserCreatedRoute(Tour route);

    void putSavedRouteId(String routeId);

    /**
     * Progress is read and written per pair of id and tour type.
     */
    int getProgress(String id, TourType type);

    void setProgress(String id, TourType type, int progress);

    /**
     * Read the current number here and store the next one with storeNewUserCreatedRouteIdNumber.
     */
    int getNewRouteIdNumber();

    void storeNewUserCreatedRouteIdNumber(int idNumber);
}

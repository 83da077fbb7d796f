/*
 * Fetches For You home data for a TourLanguage as an rx Single.
 */
package nl.elviza.core.data.tour.foryou;

import nl.elviza.core.services.json.TourLanguage;

import rx.Single;

public interface ForYouRepo {
    Single getForYouHome(TourLanguage language);
}

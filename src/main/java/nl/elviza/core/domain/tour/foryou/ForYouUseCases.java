/*
 * Declares one call that produces For You home content for a language.
 */
package nl.elviza.core.domain.tour.foryou;

import nl.elviza.core.services.json.TourLanguage;

import rx.Single;

public interface ForYouUseCases {
    Single getForYouHome(TourLanguage tourLanguage);
}

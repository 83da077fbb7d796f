package nl.elviza.core.domain.tour.search;

import kotlin.coroutines.Continuation;

import nl.elviza.core.domain.search.SearchDescriptor;

public interface TourSearchUseCases {
    /**
     * Suspending call: the result or the suspension marker comes back as Object.
     */
    Object search(SearchDescriptor searchDescriptor, Continuation continuation);
}

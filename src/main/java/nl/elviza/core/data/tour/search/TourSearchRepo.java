package nl.elviza.core.data.tour.search;

import kotlin.coroutines.Continuation;

import nl.elviza.core.domain.search.SearchDescriptor;

/**
 * search is a Kotlin suspend function, so it must be called from a coroutine.
 */
public interface TourSearchRepo {
    Object search(SearchDescriptor descriptor, Continuation continuation);
}

/*
 * View model for the search screen. It starts with the search box unfocused and publishes the
 * featured items right away. On request it loads an art set in the service's preferred collection
 * language into a switching view state.
 */
package nl.elviza.mmt.collections.search

import androidx.lifecycle.MutableLiveData

import nl.elviza.core.services.json.FeaturedItem
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.injector
import nl.elviza.mmt.switchingViewState

class SearchViewModel(featureItems: List<FeaturedItem>) : RxViewModel(), Injector by injector {
    val searchBoxHasFocus = MutableLiveData<Boolean>()
    val presentArtSet = switchingViewState<PresentArtSet>()
    val featureItemsViewState = switchingViewState<List<FeaturedItem>>()

    fun loadArtSet(artSetId: String) {
        // The language comes from the service's preferred locale, and each result is wrapped as
        // PresentArtSet.ArtSet before presentArtSet publishes it.
        presentArtSet.load(
                rijksService.artSet(rijksService.preferredLocale.getCollectionApiLanguage(),
                        artSetId).map { PresentArtSet.ArtSet(it) })
    }

    init {
        searchBoxHasFocus.value = false

        // Set the items
        featureItemsViewState.value(featureItems)
    }
}

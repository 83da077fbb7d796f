/*
 * Keeps the selected artworks and the edit-mode flag in two relays and merges their latest values
 * into one view state posted to LiveData. Delete clicks and the edit toggle each push a new value
 * into a relay, which re-runs the merge. The subscription lasts until the view model is cleared.
 * An error is only logged and ends the stream.
 */
package nl.elviza.mmt.route.editor.drawer.vm

import androidx.lifecycle.MutableLiveData
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.RouteEditorArtwork
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.unsubscribeOnClear
import rx.Observable
import rx.lang.kotlin.subscribeBy

class RouteEditorDrawerViewModel(originalSelectedArtworks: Set<RouteEditorArtwork>) : RxViewModel() {

    private val selectedRouteItems = BehaviorRelay(originalSelectedArtworks)
    private val isEditModeActive = BehaviorRelay(false)
    val viewState = MutableLiveData<RouteEditorDrawerViewState>()

    init {
        // Re-runs whenever either relay emits, pairing that value with the other relay's latest
        // one.
        Observable.combineLatest(selectedRouteItems, isEditModeActive) { selectedArtworks, isEditModeActive ->
            val isShowRouteButtonVisible = selectedArtworks.size >= 3
            RouteEditorDrawerViewState(
                artworkItems = selectedArtworks.toRouteEditorDrawerListItemWithPlaceholders(isEditModeActive),
                selectedArtworksAmount = selectedArtworks.size,
                isShowRouteButtonVisible = isShowRouteButtonVisible,
                isEditSelectionButtonVisible = selectedArtworks.isNotEmpty(),
                isNoArtworksSelectedTextVisible = !isShowRouteButtonVisible // We don't have "route" with less than three artworks
            )
        }.subscribeBy(
            onNext = { viewState.value = it },
            onError = {
                Tolbaaken.log(
                    "Unhandled error in RouteEditorDrawerViewModel",
                    throwable = it,
                    level = TolbaakenLogLevel.Error
                )
            }
        ).unsubscribeOnClear(this)
    }

    fun onDeleteItemClicked(artwork: RouteEditorArtwork) {
        // Copies the current set before removing, so the set held by the relay is not mutated.
        val remainingItems = selectedRouteItems.value.toMutableSet().apply { remove(artwork) }
        selectedRouteItems.call(remainingItems)
    }

    fun onEditModeButtonClicked() {
        // Flipping the flag shows or hides the delete button on every artwork row.
        isEditModeActive.call(isEditModeActive.value.not())
    }

    /**
     * For a route to have meaning there must be at least 3 stops. For that reason an unfilled route should display
     * at least 3 placeholders.
     *
     *
     * The amount of actual items in the set should always be used to determine if navigation can be started.
     */
    private fun Set<RouteEditorArtwork>.toRouteEditorDrawerListItemWithPlaceholders(isEditModeActive: Boolean) : List<RouteEditorDrawerListItem> {
        val list = this.toList()
        // Pads the list to at least three rows. One artwork gives the artwork plus two
        // placeholders, and five artworks give five rows with no placeholder.
        val size = if (list.size >= 3) list.size else 3
        val items = mutableListOf<RouteEditorDrawerListItem>()

        for (index in 0 until size) {
            items += if (index < list.size) RouteEditorDrawerListItem.Artwork(list[index], isEditModeActive)
            else RouteEditorDrawerListItem.PlaceHolder
        }

        return items
    }
}

/*
 * Loads the user's art sets and adds artworks to them. Every assignment to state also presents it,
 * so fetchSets drives the view just by setting Loading and then Sets or Error. Both service calls
 * get a callback that shows the login screen with saveLoginReason, and their subscriptions go into
 * the shared subscriptions holder.
 */
package nl.elviza.core.presenters

import android.os.Handler

import java.util.UUID

import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Rect
import nl.elviza.core.extensions.plusAssign
import nl.elviza.core.mvp.StatePresenter
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.getCollectionApiLanguage

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy

class CollectPresenter(id: UUID, private val rijksService: RijksService, val saveLoginReason: String) : StatePresenter<CollectView, CollectState>(id) {

    override fun onCreated() {
        // The first fetch is posted to the current thread's looper, so it runs after onCreated has
        // returned.
        Handler().post(this::fetchSets)
    }

    override fun onStateRestored() {}

    override var state: CollectState = CollectState.None()
        set(value) {
            field = value
            presentState(value)
        }

    private fun presentState(state: CollectState) {
        when (state) {
            is CollectState.None -> return
            is CollectState.Loading -> {
                view?.presentLoadingState()
            }
            is CollectState.Sets -> {
                view?.presentUserSets(state.artSets)
            }
            is CollectState.Error -> {
                // The retry action reruns the whole fetch, going back through Loading.
                view?.presentError(state.error) { fetchSets() }
            }
        }
    }

    private fun fetchSets() {
        // Without an attached view nothing is fetched and state stays as it was.
        val view = view ?: return
        state = CollectState.Loading()
        subscriptions += rijksService.userSets(getCollectionApiLanguage(rijksService.preferredLocale), { view.presentLogin(saveLoginReason) }).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onSuccess = {
                    state = CollectState.Sets(it.sets)
                },
                onError = {
                    state = CollectState.Error(it)
                }
        )
    }

    fun addToSet(rect: Rect?, artworkIdentifier: String, artSet: ArtSet) {
        val view = view ?: return
        // Unlike fetchSets, this leaves state alone and reports straight to the captured view; a
        // retry repeats the call with the same rect, identifier and set.
        subscriptions += rijksService.addArtworkToUserSet(artSet.id, artworkIdentifier, rect, { view.presentLogin(saveLoginReason) }).observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onSuccess = {
                    view.addToListSucceeded(artSet)
                },
                onError = {
                    view.addToListErrored(it) { addToSet(rect, artworkIdentifier, artSet) }
                }
        )
    }

}

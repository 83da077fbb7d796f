/*
 * Creates a new user set containing one artwork, then loads that set and passes it to the view. A
 * blank name is rejected before any request is made. Otherwise the view shows a loading state,
 * which is cleared on both success and failure, and any failure comes with a retry that repeats
 * the whole call.
 */
package nl.elviza.core.presenters

import java.util.UUID

import nl.elviza.core.domain.Rect
import nl.elviza.core.extensions.plusAssign
import nl.elviza.core.mvp.StatePresenter
import nl.elviza.core.services.RijksError
import nl.elviza.core.services.RijksService
import nl.elviza.core.services.json.getCollectionApiLanguage

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy

class CreateSetPresenter(id: UUID, private val loginReason: String, private val rijksService: RijksService) : StatePresenter<CreateSetView, CreateSetState>(id) {
    override var state = CreateSetState()

    override fun onCreated() {}
    override fun onStateRestored() {}

    fun addNewUserSet(name: String, objectNumber: String, rect: Rect?) {
        // With no view attached, nothing is requested.
        val view = view ?: return

        if (name.isBlank()) {
            view.presentError(RijksError.UserInputInvalid(), null)
            return
        }

        view.presentLoadingState(true)
        // The login callback lets the service ask the view to show a login with loginReason.
        // Whatever the creation emits is passed to artSet to load the set, results arrive on the
        // main thread, and the subscription is tracked in subscriptions.
        subscriptions += rijksService.createUserSetAndAddArtwork(rijksService.preferredLocale.getCollectionApiLanguage(),
                { view.presentLogin(loginReason) }, name, objectNumber, rect)
                .flatMap { rijksService.artSet(rijksService.preferredLocale.getCollectionApiLanguage(), it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onSuccess = { set ->
                    view.presentLoadingState(false)

                    view.addSuccessful(set)
                }, onError = {
                    view.presentLoadingState(false)

                    view.presentError(it, { addNewUserSet(name, objectNumber, rect) })
                })
    }
}

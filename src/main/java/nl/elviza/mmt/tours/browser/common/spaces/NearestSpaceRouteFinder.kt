/*
 * Looks up the nearest space offering a requested service and reports it through callbacks. Each
 * openRouteToClosestServiceAsync call pushes a lookup Single into one relay built at construction.
 * The relay debounces requests for 150 ms and runs only the latest lookup, dropping an older one
 * still in flight when a newer one arrives. It then delivers results on the main thread to
 * handleSuccess or handleError. The lifecycle provider unsubscribes the chain when the view model
 * is cleared.
 */
package nl.elviza.mmt.tours.browser.common.spaces

import com.jakewharton.rxrelay.PublishRelay
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.LifecycleProvider
import java.util.concurrent.TimeUnit
import nl.q42.movin_manager.MapSpace
import nl.q42.movin_manager.MovinService
import nl.q42.movin_manager.UserSpaceProvider
import nl.elviza.core.domain.service.NearestServiceResponse
import nl.elviza.core.domain.service.NearestServiceUseCases
import nl.elviza.mmt.ViewModelEvent
import nl.elviza.mmt.unsubscribeOnClear
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NearestSpaceRouteFinder(
    private val nearestServiceUseCases: NearestServiceUseCases,
    private val lifecycleProvider: LifecycleProvider<ViewModelEvent>,
    private val userSpaceProvider: UserSpaceProvider,
    private val handleSuccess: (MapSpace, MovinService) -> Unit,
    private val handleError: (Throwable) -> Unit
) {

    private fun createNearestServiceRelay(): PublishRelay<Single<NearestServiceResponse>> {
        // An error thrown by the chain itself, as opposed to an Error response, terminates the
        // subscription, so later calls push into a relay with no subscriber.
        return PublishRelay.create<Single<NearestServiceResponse>>().apply {
            // Only the latest request within the debounce window is resolved
            debounce(150L, TimeUnit.MILLISECONDS)
                .switchMap { single -> single.toObservable() }
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response is NearestServiceResponse.Success) {
                        handleSuccess(response.nearestServiceSpace, response.movinService)
                    } else if (response is NearestServiceResponse.Error) {
                        Tolbaaken.log(
                            "No service or route to service found: ${response.movinService}",
                            throwable = response.throwable,
                            logLevel = TolbaakenLogLevel.Error
                        )
                        handleError(response.throwable)
                    }
                }, { e ->
                    Tolbaaken.log(
                        "Uncaught Error. Relay dies.",
                        throwable = e,
                        logLevel = TolbaakenLogLevel.Error
                    )
                }).unsubscribeOnClear(lifecycleProvider)
        }
    }

    /**
     * Built once, so every request flows through the same debounced subscription and switchMap can
     * drop superseded lookups.
     */
    private val nearestSpaceRelay = createNearestServiceRelay()

    /**
     * Uses the user space last reported by the provider at call time. The result of the created
     * Single is only consumed if no newer request arrives within the debounce window.
     */
    fun openRouteToClosestServiceAsync(movinService: MovinService) {
        nearestSpaceRelay.call(
            nearestServiceUseCases.getNearestService(
                movinService,
                userSpaceProvider.lastUserSpace
            )
        )
    }
}

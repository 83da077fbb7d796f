/*
 * A map fragment that republishes its own lifecycle callbacks as FragmentEvent values on a relay,
 * so Rx subscriptions can be tied to the fragment through RxLifecycle. Each overridden callback
 * pushes its event into lifecycleRelay. bindUntilEvent and bindToLifecycle build transformers from
 * that same relay.
 */
package nl.elviza.mmt.tours.map

import android.os.Bundle
import android.view.View
import com.jakewharton.rxrelay.BehaviorRelay
import com.dalrovex.movinsdk_googlemaps.MovinSupportMapFragment
import com.trello.rxlifecycle.LifecycleProvider
import com.trello.rxlifecycle.LifecycleTransformer
import com.trello.rxlifecycle.RxLifecycle
import com.trello.rxlifecycle.android.FragmentEvent
import com.trello.rxlifecycle.android.RxLifecycleAndroid
import nl.elviza.core.extensions.BehaviorRelay

class MovinMapFragmentWithLifecycle: MovinSupportMapFragment(), LifecycleProvider<FragmentEvent> {

    companion object

    /**
     * As a BehaviorRelay it keeps the latest event, so a subscriber that binds late still starts
     * from the fragment's current stage.
     */
    private val lifecycleRelay: BehaviorRelay<FragmentEvent> = BehaviorRelay()

    /**
     * @param event - the event until which the subscription is kept
     * */
    override fun <T> bindUntilEvent(event: FragmentEvent): LifecycleTransformer<T> =
        RxLifecycle.bindUntilEvent(lifecycleRelay, event)

    /**
     * Ends the stream at the event that pairs with the latest one emitted; for example, a
     * subscription made after RESUME ends on PAUSE.
     */
    override fun <T> bindToLifecycle(): LifecycleTransformer<T> =
        RxLifecycleAndroid.bindFragment(lifecycleRelay)

    override fun lifecycle(): BehaviorRelay<FragmentEvent> {
        return lifecycleRelay
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Setup events are emitted only after super has run.
        super.onCreate(savedInstanceState)
        lifecycleRelay.call(FragmentEvent.CREATE)
    }

    override fun onDestroy() {
        // Teardown events are emitted before super, so bound subscriptions end while the fragment
        // and its view still exist.
        lifecycleRelay.call(FragmentEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDestroyView() {
        lifecycleRelay.call(FragmentEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDetach() {
        lifecycleRelay.call(FragmentEvent.DETACH)
        super.onDetach()
    }

    override fun onPause() {
        lifecycleRelay.call(FragmentEvent.PAUSE)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        lifecycleRelay.call(FragmentEvent.RESUME)
    }

    override fun onStart() {
        super.onStart()
        lifecycleRelay.call(FragmentEvent.START)
    }

    override fun onStop() {
        lifecycleRelay.call(FragmentEvent.STOP)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lifecycleRelay.call(FragmentEvent.CREATE_VIEW)
    }
}

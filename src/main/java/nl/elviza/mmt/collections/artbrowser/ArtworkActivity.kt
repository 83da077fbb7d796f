/*
 * Shows one artwork full screen by hosting an ArtFragment, entered through a shared-element
 * transition from the image the caller tapped. The start helper packs the artwork into the intent
 * and pairs the tapped ImageView with the art transition name. onCreate reads the artwork back,
 * adds the fragment, and wires window insets, transition progress and immersive mode through a
 * SharedArtFragmentViewModel. It ends by postponing the enter transition and signalling
 * transitionIsPostponed.
 */
package nl.elviza.mmt.collections.artbrowser

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import com.trello.rxlifecycle.android.ActivityEvent
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.analytics.logArtworkOpen
import nl.elviza.core.domain.Artwork
import nl.elviza.core.extensions.unsubscribeOn
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.collections.art.ArtFragment
import nl.elviza.mmt.collections.art.SharedArtFragmentViewModel
import nl.elviza.mmt.databinding.ActivityArtworkBinding
import nl.elviza.mmt.extensions.detectStartAndStopOfEnteringTransition
import nl.elviza.mmt.extensions.getViewModel
import nl.elviza.mmt.extensions.makeSceneTransitionAnimation
import nl.elviza.mmt.extensions.setImmersive as setImmersiveMode
import nl.elviza.mmt.extensions.systemWindowInsets
import nl.elviza.mmt.injector
import nl.elviza.mmt.ui.common.TransitionAnimConfig
import org.jetbrains.anko.intentFor

class ArtworkActivity : RijksActivity(), Injector by injector {

    companion object {

        /**
         * The ImageView must carry the same art_transition name as the target layout for the scene
         * animation to morph it into the fragment.
         */
        fun start(activity: Activity, artwork: Artwork, imageView: ImageView) {
            val intent = activity.intentFor<ArtworkActivity>(
                "Artwork" to artwork
            )

            intent.putExtra("SHARED_ELEMENT_TRANSITION", true)

            val configs = arrayOf(
                TransitionAnimConfig.SharedElementTransitionConfig(
                    imageView, activity.getString(R.string.art_transition)
                )
            )

            activity.startActivity(intent, activity.makeSceneTransitionAnimation(*configs))
        }
    }

    /**
     * Requires the "Artwork" extra set by start; a missing extra makes the non-null cast throw on
     * first access.
     */
    private val artwork by lazy(LazyThreadSafetyMode.NONE) { intent.getSerializableExtra("Artwork") as Artwork }
    private val sharedViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel { SharedArtFragmentViewModel() }
    }

    private lateinit var binding: ActivityArtworkBinding

    /**
     * Each call adds a new ArtFragment into the art_fragment container, so calling it again stacks
     * fragments.
     */
    private fun updateObjectInfo(artwork: Artwork) {
        supportFragmentManager
            .beginTransaction()
            .run {
                val artFragment = ArtFragment.create(artObject = artwork)
                artFragment.userVisibleHint = true
                add(R.id.art_fragment, artFragment)
            }
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityArtworkBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = ""

        updateObjectInfo(artwork)

        // Forwards the container's system window insets to the view model, and unsubscribes when
        // the activity is destroyed.
        binding.artFragment.systemWindowInsets()
            .subscribe({
                sharedViewModel.pagerSystemWindowInsets.call(it)
            }, {
                Tolbaaken.logger?.let { logger ->
                    Tolbaaken.log(logger, null, "Unhandled error", it, TolbaakenLogLevel.Error)
                }
            }).unsubscribeOn(this, ActivityEvent.DESTROY)

        // Passing whether saved state exists tells the helper if this is a recreation rather than
        // a fresh entry.
        window.detectStartAndStopOfEnteringTransition(
            sharedViewModel.transitioning,
            this,
            savedInstanceState != null
        )

        // Toggles immersive mode whenever the view model emits a new value.
        sharedViewModel.immersive.subscribe({
            // The import alias makes sure the extension is used instead of Activity.setImmersive
            setImmersiveMode(it)
        }, {
            Tolbaaken.logger?.let { logger ->
                Tolbaaken.log(logger, null, "Unhandled error", it, TolbaakenLogLevel.Error)
            }
        }).unsubscribeOn(this, ActivityEvent.DESTROY)

        Tolbaaken.logger?.let { logger ->
            Tolbaaken.log(logger, null, "Activity created, postponing enter transition", null, TolbaakenLogLevel.Info)
        }
        // Holds the enter transition until it is resumed, so the shared image does not animate
        // into an empty layout.
        supportPostponeEnterTransition()
        sharedViewModel.transitionIsPostponed.call(Unit)

        // Records the opening under the artwork's object number.
        rijksAnal.logArtworkOpen(artwork.objectNumber)
    }
}

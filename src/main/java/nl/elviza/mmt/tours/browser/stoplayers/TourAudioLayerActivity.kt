/*
 * Shows one stop's audio layer on its own screen. The Context extension puts the layer and tour
 * title into intent extras under the keys declared here. The activity reads them back lazily,
 * fills a header with the layer's thumbnail, speaker and description, and places
 * TourAudioLayerFragment in a placeholder.
 */
package nl.elviza.mmt.tours.browser.stoplayers

import android.content.Context
import android.os.Bundle
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.databinding.ActivityTourAudioBinding
import nl.elviza.mmt.getInjector
import org.jetbrains.anko.startActivity

/**
 * The launcher and the lazy readers below use these same keys, so they must stay in step.
 */
internal const val LayerKey = "LayerKey"
internal const val TourTitleKey = "TourTitleKey"
internal const val StopFragmentTag = "StopFragmentTag"

/**
 * helper function to start the TourAudioLayerActivity
 *
 * @param tourTitle title of ancestor tour
 * @param stopLayer layer to visualize
 */
fun Context.startTourAudioActivity(
    tourTitle: String?,
    stopLayer: StopLayerMedia
) {
    startActivity<TourAudioLayerActivity>(LayerKey to stopLayer, TourTitleKey to tourTitle)
}

/**
 * Activity to visualize and listen to the stop audio
 */
class TourAudioLayerActivity : RijksActivity(), Injector by getInjector() {

    private lateinit var binding: ActivityTourAudioBinding

    /**
     * The cast throws if the extra is missing or of another type; NONE skips locking, which fits
     * because only onCreate reads it.
     */
    private val stopLayer by lazy(LazyThreadSafetyMode.NONE) { intent.getSerializableExtra(LayerKey) as StopLayerMedia }
    private val tourTitle by lazy(LazyThreadSafetyMode.NONE) { intent.getStringExtra(TourTitleKey) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTourAudioBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tourStopAudioCloseIv.setOnClickListener {
            onBackPressed()
        }
        stopLayer.details?.thumbnail?.also {
            binding.audioInfoFm.layerIcon.load(
                it,
                false
            )
        }
        binding.audioInfoFm.layerTitle.text = stopLayer.details?.speaker
        binding.audioInfoFm.layerDescription.text = stopLayer.details?.description
        binding.audioInfoFm.root.isClickable = false

        // On recreation the fragment manager restores the existing fragment, so building a new one
        // is skipped.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.stop_fragment_placeholder,
                    TourAudioLayerFragment.create(tourTitle, stopLayer),
                    StopFragmentTag
                )
                .commit()
        }
    }
}

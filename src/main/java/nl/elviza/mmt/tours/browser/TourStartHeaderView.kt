/*
 * Fills a tour start header from a TourStartDataItem. Assigning tourStartItem sets the title, both
 * subtitles and the button caption, then starts loading the preview image and pushes Unit into
 * imageLoaded when that load ends. The load subscription is bound to the view's detachment through
 * unsubscribeOnDetach.
 */
package nl.elviza.mmt.tours.browser

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import kotlin.properties.Delegates
import nl.elviza.core.extensions.BehaviorRelay
import nl.elviza.core.extensions.unsubscribeOnDetach
import nl.elviza.mmt.databinding.TourStartHeaderViewBinding
import nl.elviza.mmt.extensions.setVisible
import nl.elviza.mmt.tours.home.viewdata.TourStartDataItem

class TourStartHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this FrameLayout
     * as soon as it is constructed.
     */
    val binding = TourStartHeaderViewBinding.inflate(LayoutInflater.from(context), this, true)

    val imageLoaded = BehaviorRelay<Unit>()

    /**
     * Disables the button for 2000 ms. A second call inside that window posts another re-enable,
     * so the earliest pending one re-enables the button.
     */
    fun tempDisableStartButton() {
        binding.tourStartButton.isEnabled = false
        binding.tourStartButton.postDelayed({
            binding.tourStartButton.isEnabled = true
        }, 2000)
    }

    /**
     * Only non-null items rebind; assigning null leaves the previous content on screen.
     */
    var tourStartItem: TourStartDataItem? by Delegates.observable(null) { _, _, item ->
        if (item != null) {
            // Example: subtitle null and description "Walk" shows "Walk" in subtitle 1 and hides
            // subtitle 2, which needs a non-null subtitle, so the description is not shown twice.
            val subtitle = item.subtitle ?: item.description
            binding.tourStartTitle.text = item.title
            binding.tourStartSubtitle1.text = subtitle
            binding.tourStartSubtitle1.setVisible(subtitle != null)

            binding.tourStartSubtitle2.text = listOf(
                item.description, item.author
            ).filterNotNull().joinToString("\n\n")

            binding.tourStartButton.text = item.buttonVisitCaption
            binding.tourStartSubtitle2.setVisible(
                item.subtitle != null && !binding.tourStartSubtitle2.text.isNullOrBlank()
            )
            // A failed preview load is swallowed; completion still signals that the image is done
            binding.tourStartImageView.load(item.preview, false)
                .onErrorReturn { }
                .subscribe(
                    { imageLoaded.call(it) },
                    { e ->
                        Tolbaaken.logger?.let { logger ->
                            Tolbaaken.log(logger, null, "Unhandled error", e, TolbaakenLogLevel.Error)
                        }
                    },
                    { imageLoaded.call(Unit) }
                )
                .unsubscribeOnDetach(this)
        }
    }
}

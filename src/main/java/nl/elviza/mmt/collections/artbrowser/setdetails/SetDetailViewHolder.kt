/*
 * Shows one artwork preview in the set detail strip and, for the item the activity opened on,
 * finishes the shared-element entry. bind starts the preview load. When asked, it tags the view
 * with the shared transition name and resumes the activity's postponed enter transition once the
 * load emits. The subscription is tied to the view's detach.
 */
package nl.elviza.mmt.collections.artbrowser.setdetails

import android.app.Activity
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.domain.Artwork
import nl.elviza.core.extensions.unsubscribeOnDetach
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.setCompatTransitionName
import nl.elviza.mmt.view.CropPreviewView

internal class SetDetailViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * The item layout's root must be a CropPreviewView; any other root makes this cast throw.
     */
    val imageView get() = itemView as CropPreviewView

    fun bind(artwork: Artwork, setTransitionName: Boolean) {
        val previewObservable = imageView.load(artwork.preview)

        // Only the start item's holder takes part; other items just load their preview.
        if (setTransitionName) {
            imageView.setCompatTransitionName(imageView.context.resources.getString(R.string.set_detail_transition))

            previewObservable
                .onErrorReturn { /* Drop errors */ }
                .subscribe(
                    {
                        // Posting defers the start to a later pass of the UI thread's message
                        // queue; the cast below throws if the view's context is not an Activity.
                        imageView.post {
                            ActivityCompat.startPostponedEnterTransition(imageView.context as Activity)
                        }
                    },
                    { error ->
                        val logger = Tolbaaken.logger
                        if (logger != null) {
                            Tolbaaken.log(logger, null, "Unhandled error", error, TolbaakenLogLevel.Error)
                        }
                    }
                )
                .unsubscribeOnDetach(imageView)
        }
    }
}

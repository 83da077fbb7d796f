/*
 * Glide target that hands a loaded bitmap to a high-res viewer as its preview. The viewer is held
 * through a weak reference, so a load that finishes after the viewer is gone is dropped.
 */
package nl.elviza.mmt.collections.art

import android.graphics.Bitmap
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.q42.highresimageviewer.HighResImageViewer
import java.lang.ref.WeakReference

internal class PreviewTarget(tileView: HighResImageViewer) : SimpleTarget<Bitmap>() {

    private val tileView = WeakReference(tileView)

    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        tileView.get()?.setPreview(resource)
    }
}

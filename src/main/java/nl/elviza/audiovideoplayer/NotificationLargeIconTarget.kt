/*
 * A Glide target that requests a 192 by 192 bitmap, sets it as the large icon on the builder the
 * service assigned last, and reposts that notification through the service.
 */
package nl.elviza.audiovideoplayer

import android.graphics.Bitmap
import androidx.core.app.NotificationCompat
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

internal class NotificationLargeIconTarget(
    private val service: AudioVideoPlayerService,
    var notificationBuilder: NotificationCompat.Builder? = null,
) : SimpleTarget<Bitmap>(192, 192) {
    override fun onResourceReady(resource: Bitmap, glideAnimation: GlideAnimation<in Bitmap>) {
        // With no builder assigned yet, the bitmap is dropped.
        val safeNotificationBuilder = notificationBuilder ?: return
        safeNotificationBuilder.setLargeIcon(resource)
        service.updateNotification(safeNotificationBuilder.build())
    }
}

/*
 * Binds one ArtSet row by setting its title and loading a thumbnail of the set's first artwork
 * with Glide, then cropping and fitting it into the image view.
 */
package nl.elviza.mmt.collections.collect

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import jp.wasabeef.glide.transformations.CropTransformation
import nl.elviza.core.domain.ArtSet
import nl.elviza.mmt.databinding.CollectSetItemBinding

internal class UserSetHolder(private val view: View) : RecyclerView.ViewHolder(view) {
    private val binding = CollectSetItemBinding.bind(itemView)

    fun bind(item: ArtSet) {
        // If there are no artworks, or there is no preview or image, the load is skipped and only
        // the title is set; 150 is the maximum size passed to urlForMaxSize.
        item.artworks.firstOrNull(
        )?.preview?.image?.urlForMaxSize(150)?.also {
            Glide
                .with(view.context)
                .load(it)
                .bitmapTransform(CropTransformation(view.context))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .into(binding.collectSetImage)
        }

        binding.collectSetTitle.text = item.name
    }

    fun recycled() {
        // Cancels this view's Glide request and releases its image before the row is reused.
        Glide.clear(binding.collectSetImage)
    }
}

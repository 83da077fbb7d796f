/*
 * Feeds the set's artworks into the detail strip, one SetDetailViewHolder per item. It tracks
 * whether the start item has had its shared transition name. Taps go to clickListener with the
 * position and the tapped view. Image and name are cleared when a holder is recycled.
 */
package nl.elviza.mmt.collections.artbrowser.setdetails

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nl.elviza.core.domain.ArtSet
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.inflate
import nl.elviza.mmt.extensions.setCompatTransitionName

internal class SetDetailsAdapter(
    private val artSet: ArtSet,
    private val index: Int
) : RecyclerView.Adapter<SetDetailViewHolder>() {

    /**
     * Becomes true on the first bind of the start position and never resets, so rebinding that
     * position after a scroll does not tag it again.
     */
    private var transitionNameSet = false

    var clickListener: ((index: Int, clickedView: View) -> Unit)? = null

    override fun getItemCount() = artSet.artworks.size

    override fun onBindViewHolder(holder: SetDetailViewHolder, index: Int) {
        val artwork = artSet.artworks[index]
        // Only the first bind of the start item gets the transition name
        var setTransitionName = false
        if (!transitionNameSet && this.index == index) {
            transitionNameSet = true
            setTransitionName = true
        }

        holder.bind(artwork, setTransitionName)
        // The index captured here is the position at bind time.
        holder.imageView.setOnClickListener {
            clickListener?.invoke(index, holder.imageView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SetDetailViewHolder {
        return SetDetailViewHolder(parent.inflate(R.layout.set_details_image_preview_item))
    }

    /**
     * Without clearing, a reused holder could keep the shared name and the old image while showing
     * another artwork.
     */
    override fun onViewRecycled(holder: SetDetailViewHolder) {
        holder.imageView.clear()
        holder.imageView.setCompatTransitionName(null)
    }
}

/*
 * Shows a list of ArtSets in a RecyclerView with one UserSetHolder per row and reports taps
 * through clickListener. Assigning items replaces the whole list and rebinds every row, and rows
 * that are recycled clear their image load.
 */
package nl.elviza.mmt.collections.collect

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import nl.elviza.core.domain.ArtSet
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.inflate

internal class SetAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<ArtSet> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var clickListener: ((ArtSet) -> Unit)? = null

    override fun getItemCount(): Int = items.count()

    /**
     * The layout id doubles as the only view type, and onCreateViewHolder inflates it directly.
     */
    override fun getItemViewType(position: Int): Int = R.layout.collect_set_item

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val set = items[position]

        if (holder is UserSetHolder) {
            holder.bind(set)
        }

        // The listener is read at tap time, so replacing clickListener also affects rows that are
        // already bound.
        holder.itemView.setOnClickListener {
            clickListener?.invoke(set)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserSetHolder =
        parent.inflate(viewType).let(::UserSetHolder)

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is UserSetHolder) holder.recycled()
    }
}

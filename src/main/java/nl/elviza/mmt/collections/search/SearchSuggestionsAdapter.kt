/*
 * Recycler adapter that lists a fixed set of featured items as suggested searches. It uses a
 * single row layout whose id also serves as the view type. It hands each bound row's item and view
 * to an optional click callback.
 */
package nl.elviza.mmt.collections.search

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import nl.elviza.core.services.json.FeaturedItem
import nl.elviza.mmt.R
import nl.elviza.mmt.extensions.inflate

/**
 * This adapter is responsible for displaying suggested searches.
 */
internal class SearchSuggestionsAdapter(
    private val items: List<FeaturedItem>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var clickListener: ((FeaturedItem, View) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returning the layout id lets onCreateViewHolder inflate viewType directly, and every row
     * shares that one type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.search_suggestion_item
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as? SearchSuggestionViewHolder)?.bind(item)

        // The listener is set again on each bind and reads clickListener only at click time, so a
        // callback assigned after binding still takes effect.
        holder.itemView.setOnClickListener {
            clickListener?.invoke(item, holder.itemView)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): SearchSuggestionViewHolder {
        return SearchSuggestionViewHolder(parent.inflate(viewType))
    }
}

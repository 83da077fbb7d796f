/*
 * Recycler view holder that shows one featured item by writing its title into the suggestion row's
 * title text.
 */
package nl.elviza.mmt.collections.search

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import nl.elviza.core.services.json.FeaturedItem
import nl.elviza.mmt.databinding.SearchSuggestionItemBinding

/**
 * A view holder for showing a single suggestion
 */
class SearchSuggestionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Binds the row layout again on every call instead of caching the binding.
     */
    fun bind(item: FeaturedItem) {
        SearchSuggestionItemBinding.bind(itemView).suggestionTitle.text = item.title
    }
}

/*
 * Cursor-based adapter for the search box's autosuggest dropdown. updateSuggestions rebuilds a
 * list of headers and suggestions, and updateCursor then swaps in a matrix cursor with one row per
 * entry. The cursor supplies only the row count, while getView and getItemViewType read the list
 * by position, so the two must be rebuilt together.
 */
package nl.elviza.mmt.collections.search

import android.content.Context
import android.database.MatrixCursor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SimpleCursorAdapter
import android.widget.TextView

import nl.elviza.mmt.R
import nl.elviza.mmt.view.CropPreviewView

/**
 * The cursor's only column is "_id", which CursorAdapter requires.
 */
internal val columnNames = listOf("_id")
val from = emptyList<String>().toTypedArray()
val to = IntArray(0)

/**
 * No layout, cursor or column mapping is passed, because all row views are built in getView.
 */
class SuggestionsAdapter(val context: Context) : SimpleCursorAdapter(context, 0, null, from, to, 0) {

    private val suggestions = mutableListOf<SearchSuggestion>()
    private val inflater: LayoutInflater by lazy { context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }

    private fun updateCursor() {
        // Each row stores just its list index, so the cursor count matches suggestions.size.
        val cursor = MatrixCursor(columnNames.toTypedArray())
        suggestions.forEachIndexed { index, _ ->
            cursor.addRow(arrayOf(index))
        }
        // changeCursor also closes the previously held cursor.
        changeCursor(cursor)
    }

    override fun getItemViewType(position: Int): Int {
        // Any header maps to 2, a facet suggestion to 0, a set suggestion to 1, and a position
        // outside the list to -1.
        return when (suggestions.getOrNull(position)) {
            is SearchSuggestion.SuggestionsHeader -> 2
            is SearchSuggestion.FacetSearchSuggestion -> 0
            is SearchSuggestion.SetSuggestion -> 1
            else -> -1
        }
    }

    // Unlike getView, this throws for a position outside the list.
    fun getSuggestion(position: Int): SearchSuggestion = suggestions[position]

    // convertView is ignored, so a fresh row is inflated on every call, and a position outside the
    // list yields an empty View.
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
            (suggestions.getOrNull(position)?.let { suggestion ->
                when (suggestion) {
                    is SearchSuggestion.SuggestionsHeader -> {
                        inflater.inflate(R.layout.suggest_header, null).also {
                            it.findViewById<TextView>(R.id.caption)!!.text = suggestion.caption
                        }
                    }
                    is SearchSuggestion.FacetSearchSuggestion -> {
                        inflater.inflate(R.layout.suggest_facet_search_item, null).also {
                            it.findViewById<TextView>(R.id.query)!!.text = suggestion.query
                            // A suggestion with 12 hits shows " (12)" after the query.
                            it.findViewById<TextView>(R.id.hits)!!.text = " (${suggestion.hits})"
                            it.findViewById<TextView>(R.id.fieldName)!!.text = suggestion.prettyName
                        }
                    }
                    is SearchSuggestion.SetSuggestion -> {
                        inflater.inflate(R.layout.suggest_set_item, null).also {
                            it.findViewById<TextView>(R.id.title)!!.text = suggestion.title
                            it.findViewById<TextView>(R.id.author)!!.text = suggestion.author
                            // The preview image is loaded only when one exists, otherwise the view
                            // keeps its layout default.
                            suggestion.preview?.let { preview ->
                                it.findViewById<CropPreviewView>(R.id.set_preview_image)!!.load(preview)
                            }
                        }
                    }
                }
            } ?: View(context))

    // Set suggestions come before search suggestions, and a group's header is added only when that
    // group is non-empty. For example, two sets and no searches give [set header, set, set] and a
    // three-row cursor.
    fun updateSuggestions(newSearchSuggestions: List<SearchSuggestion.FacetSearchSuggestion>, newSetSuggestions: List<SearchSuggestion.SetSuggestion>) {
        suggestions.clear()
        if (newSetSuggestions.isNotEmpty()) {
            suggestions.add(SearchSuggestion.SetSuggestionsHeader(context.getString(R.string.autosuggest_header_sets)))
            suggestions.addAll(newSetSuggestions)
        }
        if (newSearchSuggestions.isNotEmpty()) {
            suggestions.add(SearchSuggestion.SearchSuggestionsHeader(context.getString(R.string.autosuggest_header_searches)))
            suggestions.addAll(newSearchSuggestions)
        }
        updateCursor()
    }
}

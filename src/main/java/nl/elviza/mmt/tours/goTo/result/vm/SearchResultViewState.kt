/*
 * Three screen states, each carrying the query that produced it. Error keeps the throwable and
 * Success keeps the ordered items, room first when present.
 */
package nl.elviza.mmt.tours.goTo.result.vm

sealed class SearchResultViewState {
    abstract val searchQuery: String
    data class Error(
        override val searchQuery: String,
        val throwable: Throwable
    ) :
        SearchResultViewState()

    data class Success(
        override val searchQuery: String,
        val items: List<SearchResultItemViewState>
    ) : SearchResultViewState()

    data class Loading(override val searchQuery: String) : SearchResultViewState()
}

/*
 * Screen state: optional title and search hint, three fixed service tiles, and the suggestion
 * list.
 */
package nl.elviza.mmt.tours.goTo.home.vm

data class GoToHomeViewState(
    val title: String?,
    val inputHint: String?,
    val toiletService: GoToHomeServiceViewState,
    val cafeService: GoToHomeServiceViewState,
    val shopService: GoToHomeServiceViewState,
    val suggestions: List<GoToSuggestion>
)

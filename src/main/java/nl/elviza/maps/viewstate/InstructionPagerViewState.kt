/*
 * Describes an instruction pager's title, instruction pages and starting page index, plus an EMPTY
 * state with no pages.
 */
package nl.elviza.maps.viewstate

data class InstructionPagerViewState(
    val title: String,
    val instructions: List<InstructionViewState>,
    val initialPage: Int = 0
) {
    companion object {
        val EMPTY = InstructionPagerViewState(
            title = "",
            instructions = emptyList()
        )
    }
}

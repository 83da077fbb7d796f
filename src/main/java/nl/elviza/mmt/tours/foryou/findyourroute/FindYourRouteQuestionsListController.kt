/*
 * Turns a list of find-your-route items into Epoxy models, with one builder for each item kind. It
 * lays them out on a grid where answers take one span and every other row takes two. Answer,
 * header and reset clicks go to the lambdas passed in at construction. Route result clicks go to
 * the listener that comes with each data update. buildModels stores the item list in items before
 * adding models, so items holds the list of the latest build.
 */
package nl.elviza.mmt.tours.foryou.findyourroute

import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.epoxy.Typed2EpoxyController
import nl.elviza.core.extensions.exhaustive
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteAnswerUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteHeaderUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRoutePlaceholderUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteQuestionTitleUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteResetSelectionsUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.ui.FindYourRouteResultUIModel_
import nl.elviza.mmt.tours.foryou.findyourroute.vm.AnswerResult
import nl.elviza.mmt.tours.foryou.findyourroute.vm.FindYourRouteListItem
import nl.elviza.mmt.tours.foryou.home.vm.RouteItemClickListener

class FindYourRouteQuestionsListController(
    private val clickHandler: (AnswerResult) -> Unit,
    private val resetAnswersClickHandler: () -> Unit,
    private val onBackPressedCallback: () -> Unit
) : Typed2EpoxyController<List<FindYourRouteListItem>, RouteItemClickListener>() {

    /**
     * Set on each build with the items the current models were built from.
     */
    var items: List<FindYourRouteListItem> = emptyList()

    private fun buildAnswer(answer: FindYourRouteListItem.Answer) {
        FindYourRouteAnswerUIModel_()
            .id(answer.id)
            .title(answer.title)
            .imageUrl(answer.imageUrl)
            .isItemSelected(answer.isSelected)
            .answerResult(answer.result)
            .itemClickListener(clickHandler)
            .addTo(this)
    }

    private fun buildHeader(header: FindYourRouteListItem.Header) {
        // The header uses a constant id, so it keeps its identity across rebuilds.
        FindYourRouteHeaderUIModel_()
            .id("Screen-Header")
            .toolbarTitle(header.toolbarTitle)
            .headerTitle(header.headerTitle)
            .imageUrl(header.imageUrl)
            .backClickListener(onBackPressedCallback)
            .addTo(this)
    }

    /**
     * The id is the hash of the whole list, so the placeholder's id changes whenever any item in
     * the list changes.
     */
    private fun buildPlaceholder(items: List<FindYourRouteListItem>) {
        FindYourRoutePlaceholderUIModel_()
            .id(items.hashCode())
            .addTo(this)
    }

    private fun buildQuestionTitle(question: FindYourRouteListItem.Question) {
        FindYourRouteQuestionTitleUIModel_()
            .id(question.id)
            .title(question.title)
            .addTo(this)
    }

    /**
     * Each route result adds two rows: the result card keyed by its route id, followed by a
     * reset-selections row whose texts come from the same result.
     */
    private fun buildRouteResult(result: FindYourRouteListItem.RouteResult, clickListener: RouteItemClickListener) {
        FindYourRouteResultUIModel_()
            .id(result.routeItemViewState.routeId)
            .item(result)
            .itemClickListener(clickListener)
            .addTo(this)
        FindYourRouteResetSelectionsUIModel_()
            .id("reset-selection")
            .title(result.clearSelectionTitle)
            .buttonTitle(result.clearSelectionButtonText)
            .clickListener(resetAnswersClickHandler)
            .addTo(this)
    }

    override fun buildModels(items: List<FindYourRouteListItem>, clickListener: RouteItemClickListener) {
        this.items = items
        items.forEach { item ->
            when (item) {
                is FindYourRouteListItem.Header -> buildHeader(item)
                is FindYourRouteListItem.Question -> buildQuestionTitle(item)
                is FindYourRouteListItem.Answer -> buildAnswer(item)
                is FindYourRouteListItem.RouteResult -> buildRouteResult(item, clickListener)
                // Placeholder is matched by equality rather than by type, and it receives the
                // whole list rather than the item, for use in its id.
                FindYourRouteListItem.Placeholder -> buildPlaceholder(items)
            }.exhaustive()
        }
    }

    override fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Answers and positions past the end of the adapter take 1 span, and every other row
                // takes 2.
                val model = if (position in 0 until adapter.itemCount) adapter.getModelAtPosition(position) else null
                // For example, a header, a question and four answers give spans 2, 2, 1, 1, 1, 1,
                // so on a grid with a span count of 2 the answers pair up two per row.
                return when (model) {
                    is FindYourRouteAnswerUIModel_,
                    null,
                    -> 1
                    else -> 2
                }
            }
        }
    }
}

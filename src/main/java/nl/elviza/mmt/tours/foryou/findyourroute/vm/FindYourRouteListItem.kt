/*
 * Defines the row types of the find-your-route list: questions, answers, a header, a route result
 * card and a placeholder. fromDomainAnswer turns a domain answer into an Answer row and wraps it,
 * with its question, in the matching AnswerResult, so whoever handles the row knows what the
 * answer leads to.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

import nl.elviza.core.domain.FindYourRouteAnswer
import nl.elviza.core.domain.FindYourRouteQuestion
import nl.elviza.mmt.tours.foryou.home.vm.RouteItem

sealed class FindYourRouteListItem {

    data class Question(
        val id: String,
        val title: String,
    ) : FindYourRouteListItem()

    /**
     * result holds the domain question and answer, so a tapped row can go on without looking them
     * up again.
     */
    data class Answer(
        val id: String,
        val title: String,
        val imageUrl: String?,
        val isSelected: Boolean,
        val result: AnswerResult
    ) : FindYourRouteListItem()

    data class Header(
        val toolbarTitle: String,
        val headerTitle: String,
        val imageUrl: String?,
    ) : FindYourRouteListItem()

    data class RouteResult(
        val sectionTitle: String,
        val clearSelectionTitle: String,
        val clearSelectionButtonText: String,
        val routeItemViewState: RouteItem.ViewState,
    ) : FindYourRouteListItem()

    object Placeholder : FindYourRouteListItem()

    companion object {
        fun fromDomainAnswer(
            question: FindYourRouteQuestion,
            answer: FindYourRouteAnswer,
            isSelected: Boolean,
        ): Answer {
            // This when has no else branch and is used as an expression, so it must cover every
            // answer subtype; a new subtype will not compile until it gets its own branch here.
            val answerResult = when (answer) {
                is FindYourRouteAnswer.FindYourRouteAnswerWithFollowUpQuestionResult -> AnswerResult.FollowUpQuestion(
                    question,
                    answer
                )
                is FindYourRouteAnswer.FindYourRouteAnswerWithRouteResult -> AnswerResult.RouteResult(question, answer)
            }
            // id and title come straight from the domain answer; selection is not stored on the
            // answer, so the caller works it out and passes it in.
            return Answer(
                id = answer.id,
                title = answer.text,
                imageUrl = answer.imageUrl,
                isSelected = isSelected,
                result = answerResult
            )
        }
    }
}

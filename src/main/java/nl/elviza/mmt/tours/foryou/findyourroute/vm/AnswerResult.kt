/*
 * Pairs one chosen answer with the question it answers, split by what the answer leads to: a route
 * result or a follow-up question.
 */
package nl.elviza.mmt.tours.foryou.findyourroute.vm

import java.io.Serializable
import nl.elviza.core.domain.FindYourRouteAnswer
import nl.elviza.core.domain.FindYourRouteQuestion

/**
 * Serializable, so a result can be stored in a Bundle or saved state.
 */
sealed class AnswerResult : Serializable {
    abstract val parentQuestion: FindYourRouteQuestion
    abstract val answer: FindYourRouteAnswer

    data class RouteResult(
        override val parentQuestion: FindYourRouteQuestion,
        override val answer: FindYourRouteAnswer.FindYourRouteAnswerWithRouteResult,
    ) : AnswerResult()

    data class FollowUpQuestion(
        override val parentQuestion: FindYourRouteQuestion,
        override val answer: FindYourRouteAnswer.FindYourRouteAnswerWithFollowUpQuestionResult,
    ) : AnswerResult()
}

/*
 * Outcome of picking an answer: either a route preview or the next question to ask.
 */
package nl.elviza.core.domain

import java.io.Serializable

sealed class FindYourRouteAnswerResult : Serializable {
    data class Route(val routePreview: TourPreview) : FindYourRouteAnswerResult()
    data class Question(val followUpQuestion: FindYourRouteQuestion) : FindYourRouteAnswerResult()
}

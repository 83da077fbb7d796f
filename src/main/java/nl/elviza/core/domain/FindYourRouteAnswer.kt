/*
 * Builds find-your-route answers from JSON, each leading either to a route preview or to a
 * follow-up question. The follow-up question is looked up by id among questions that are already
 * parsed. buildAnswersWithParsedResultsFromJson classifies each JSON answer and delegates to the
 * two private builders. It returns the built answers, in input order, alongside the JSONs whose
 * follow-up question id matched no parsed question.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.Serializable

import nl.elviza.core.services.json.foryou.FindYourRouteAnswerJson

sealed class FindYourRouteAnswer : Serializable {

    companion object {
        fun buildAnswersWithParsedResultsFromJson(
            answersJsons: List<FindYourRouteAnswerJson>,
            parsedQuestions: List<FindYourRouteQuestion>
        ): Pair<List<FindYourRouteAnswer>, List<FindYourRouteAnswerJson>> {
            val failedJsons = mutableListOf<FindYourRouteAnswerJson>()
            val answers = answersJsons.mapNotNull { json ->
                when {
                    // An answer with neither target is logged but kept as a route answer. Its
                    // placeholder TourPreview is built from a string embedding the answer id; for
                    // answer "a7" that string is "corruptAnswerPlaceholder_a7".
                    json.routePreview == null && json.nextQuestionId == null -> {
                        Tolbaaken.log(
                            message = "FindYourRouteAnswerJson parsed failed because both routePreview & nextQuestionId where null in json: $json",
                            logLevel = TolbaakenLogLevel.Error
                        )
                        fromAnswerWithRouteResult(json, TourPreview("corruptAnswerPlaceholder_${json.id}"))
                    }
                    // Both-null was handled above, so here only nextQuestionId is set, and the
                    // first parsed question with that id is used.
                    json.routePreview == null -> {
                        // Follow up question
                        val followUpQuestion = parsedQuestions.firstOrNull { it.id == json.nextQuestionId }
                        // An unknown question id drops this answer from the result and records its
                        // JSON in failedJsons instead.
                        if (followUpQuestion == null) {
                            failedJsons.add(json)
                            null
                        } else {
                            fromAnswerWithFollowUpQuestionResult(json, followUpQuestion)
                        }
                    }
                    else -> {
                        // A present routePreview wins even when nextQuestionId is also set.
                        fromAnswerWithRouteResult(json, TourPreview.fromJson(json.routePreview))
                    }
                }
            }
            return Pair(answers, failedJsons)
        }

        private fun fromAnswerWithRouteResult(
            json: FindYourRouteAnswerJson,
            preview: TourPreview
        ): FindYourRouteAnswer {
            return FindYourRouteAnswerWithRouteResult(
                id = json.id,
                text = json.text,
                imageUrl = json.imageUrl,
                answerResult = FindYourRouteAnswerResult.Route(preview)
            )
        }

        private fun fromAnswerWithFollowUpQuestionResult(
            json: FindYourRouteAnswerJson,
            question: FindYourRouteQuestion
        ): FindYourRouteAnswer {
            return FindYourRouteAnswerWithFollowUpQuestionResult(
                json.id,
                json.text,
                json.imageUrl,
                answerResult = FindYourRouteAnswerResult.Question(question)
            )
        }
    }

    /**
     * The narrowed answerResult type lets callers get the route preview without a cast.
     */
    data class FindYourRouteAnswerWithRouteResult(
        override val id: String,
        override val text: String,
        override val imageUrl: String?,
        override val answerResult: FindYourRouteAnswerResult.Route
    ) : FindYourRouteAnswer()

    data class FindYourRouteAnswerWithFollowUpQuestionResult(
        override val id: String,
        override val text: String,
        override val imageUrl: String?,
        override val answerResult: FindYourRouteAnswerResult.Question
    ) : FindYourRouteAnswer()

    /**
     * Both subclasses override these, so callers can read id, text and image without matching on
     * the subtype.
     */
    abstract val id: String
    abstract val text: String
    abstract val imageUrl: String?
    abstract val answerResult: FindYourRouteAnswerResult

}

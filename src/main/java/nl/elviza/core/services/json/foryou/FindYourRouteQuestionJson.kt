/*
 * Holds one question: its id, its text and a required list of answers.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindYourRouteQuestionJson(
    val id: String,
    val text: String,
    val answers: List<FindYourRouteAnswerJson>,
)

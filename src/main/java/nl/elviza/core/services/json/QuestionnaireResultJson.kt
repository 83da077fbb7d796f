/*
 * Holds a question, an optional error message and the list of answer options.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionnaireResultJson(
        val question: String,
        val error: String?,
        val answers: List<QuestionnaireAnswerJson>
)

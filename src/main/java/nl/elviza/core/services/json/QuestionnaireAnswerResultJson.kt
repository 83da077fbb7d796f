/*
 * Wraps one optional questionnaire result, which may be absent or null.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionnaireAnswerResultJson(
        val questionnaireResult: QuestionnaireResultJson?
)

/*
 * Wraps questionnaire result JSON into a serializable result holding the question, an error text
 * and the converted answers.
 */
package nl.elviza.core.domain

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.Serializable

import nl.elviza.core.services.json.QuestionnaireAnswerResultJson

data class QuestionnaireResult(
    val question: String?,
    val error: String?, val answers: List<QuestionnaireAnswer>?) : Serializable {
    companion object {
        /**
         * A null nested result gives a null question and error and an empty answers list; an
         * IllegalArgumentException is logged at error level with the JSON text, and null is
         * returned.
         */
        fun fromJson(json: QuestionnaireAnswerResultJson): QuestionnaireResult? {
            try {
                return QuestionnaireResult(
                    json.questionnaireResult?.question,
                    json.questionnaireResult?.error,
                    QuestionnaireAnswer.fromJson(json.questionnaireResult?.answers))
            }catch (e: IllegalArgumentException) {
                Tolbaaken.logger?.log(null, json.toString(), e, TolbaakenLogLevel.Error)
            }
            return null
        }
    }

}

/*
 * Holds one answer option of a questionnaire, with its percentage and vote count, and converts
 * JSON answers into these objects.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.QuestionnaireAnswerJson

data class QuestionnaireAnswer(
    val answer: String, val percentage: Int, val votesCount: Int) : Serializable {
    companion object {
        /**
         * Null input gives an empty list; each element is converted in order through the
         * single-item overload, and a read-only list is returned.
         */
        fun fromJson(json: List<QuestionnaireAnswerJson>?): List<QuestionnaireAnswer> {
            val questionnaireAnswerList: MutableList<QuestionnaireAnswer> = ArrayList()
            if(json != null) {
                for (result in json) {
                    questionnaireAnswerList.add(fromJson(result))
                }
            }
            return questionnaireAnswerList.toList()
        }

        fun fromJson(json: QuestionnaireAnswerJson) =
            QuestionnaireAnswer(json.answer, json.percentage, json.votesCount)
    }
}

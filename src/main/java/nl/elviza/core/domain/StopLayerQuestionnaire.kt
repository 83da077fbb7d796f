/*
 * Holds a stop-layer questionnaire's label, question and five answer texts, copied field by field
 * from its JSON form; any field may be null and is kept as it is.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.StopLayerQuestionnaireJson

data class StopLayerQuestionnaire(
    val label: String?,
    val question: String?,
    val answer1: String?,
    val answer2: String?,
    val answer3: String?,
    val answer4: String?,
    val answer5: String?) : Serializable {
    companion object {
        fun fromJson(json: StopLayerQuestionnaireJson) =
            StopLayerQuestionnaire(
                json.label,
                json.question,
                json.answer1,
                json.answer2,
                json.answer3,
                json.answer4,
                json.answer5)
    }
}

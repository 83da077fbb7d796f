/*
 * Holds a label, a question and five answer texts, each optional, read from JSON.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StopLayerQuestionnaireJson(
    val label: String?,
    val question: String?,
    val answer1: String?,
    val answer2: String?,
    val answer3: String?,
    val answer4: String?,
    val answer5: String?
)

/*
 * Holds one answer option with its percentage and vote count, all three required.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class QuestionnaireAnswerJson(
        val answer: String,
        val percentage: Int,
        val votesCount: Int
)

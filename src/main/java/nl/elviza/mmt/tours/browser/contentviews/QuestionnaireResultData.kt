/*
 * Serializable record that pairs a questionnaire result with its guid, selected answer and label.
 */
package nl.elviza.mmt.tours.browser.contentviews

import java.io.Serializable

import nl.elviza.core.domain.QuestionnaireResult

data class QuestionnaireResultData(
    val guid: String,
    val result: QuestionnaireResult,
    val selectedAnswer: String,
    val label: String
) :Serializable

/*
 * Holds a parsed payload made of a required header, a footer and a list of questions, none of them
 * nullable.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindYourRouteJson(
    val header: FindYourRouteHeaderJson,
    val footer: FindYourRouteFooterJson,
    val questions: List<FindYourRouteQuestionJson>,
)

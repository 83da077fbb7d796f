/*
 * Three required footer strings; a plain class, so equality is by identity.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FindYourRouteFooterJson(
    val sectionTitle: String,
    val clearSelectionTitle: String,
    val clearSelectionButtonText: String,
)

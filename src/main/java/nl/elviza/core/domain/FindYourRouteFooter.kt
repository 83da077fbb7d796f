/*
 * Serializable footer texts copied field for field from the JSON: the section title and the
 * clear-selection title and button text, with no checks or defaults.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.foryou.FindYourRouteFooterJson

data class FindYourRouteFooter(val sectionTitle: String, val clearSelectionTitle: String, val clearSelectionButtonText: String): Serializable {
    companion object {
        fun fromJson(json: FindYourRouteFooterJson): FindYourRouteFooter {
            return FindYourRouteFooter(
                json.sectionTitle,
                json.clearSelectionTitle,
                json.clearSelectionButtonText
            )
        }
    }
}

/*
 * Serializable header copied straight from its JSON; only imageUrl may be null, and the two titles
 * are required.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.foryou.FindYourRouteHeaderJson

data class FindYourRouteHeader(val barTitle: String, val imageUrl: String?, val headerTitle: String): Serializable {
    companion object {
        fun fromJson(json: FindYourRouteHeaderJson): FindYourRouteHeader {
            return FindYourRouteHeader(json.barTitle, json.imageUrl, json.headerTitle)
        }
    }
}

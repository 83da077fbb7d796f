/*
 * Builds serializable routing extras from JSON and drops items whose conversion gives null; when
 * the item list is absent, it returns whatever json.logEmptyValue() yields.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.RoutingExtrasJson

data class RoutingExtras(val items: List<RoutingExtrasItem>) : Serializable {
    companion object {
        fun fromJson(json: RoutingExtrasJson): RoutingExtras? {
            return RoutingExtras(
            items = json.items?.map(RoutingExtrasItem.Companion::fromJson)?.filterNotNull() ?: return json.logEmptyValue()
        )
        }
    }
}

/*
 * Turns a routing-extras JSON record into a route step between two named spaces. Records without
 * both space labels are rejected, and missing flags become false.
 */
package nl.elviza.core.domain

import nl.elviza.core.services.json.RoutingExtrasItemJson

data class RoutingExtrasItem(
        val fromSpaceName: String,
        val toSpaceName: String,
        val imageUrl: String?,
        val instructionLabelKey: String?,
        val isWayFindingStep: Boolean,
        val startOnly: Boolean,
        val targetFeature: String?) {

    /**
     * Hashes from, to and target together, so items that differ only in startOnly or other fields
     * share an id. A null target hashes as the text "null".
     */
    val idExcludingStartOnly = "$fromSpaceName:$toSpaceName:$targetFeature".hashCode()

    companion object {

        fun fromJson(json: RoutingExtrasItemJson): RoutingExtrasItem? {

            if (json.fromSpaceLabel == null || json.toSpaceLabel == null) {
                // Whatever logEmptyValue returns is passed straight back.
                return logEmptyValue(json)
            }

            return RoutingExtrasItem(json.fromSpaceLabel,
                    json.toSpaceLabel,
                    json.imageUrl,
                    json.instructionLabelKey,
                    json.isWayFindingStep ?: false,
                    json.startOnly ?: false,
                    json.targetFeature)
        }
    }
}

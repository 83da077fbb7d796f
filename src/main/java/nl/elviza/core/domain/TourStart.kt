/*
 * Builds a serializable tour-start description from either of two JSON shapes, passing the image
 * through parseImage and any instruction override through InstructionOverride.fromJson.
 */
package nl.elviza.core.domain

import java.io.Serializable
import nl.elviza.core.services.json.TourStartJson
import nl.elviza.core.services.json.UserRouteJson

data class TourStart(
    val description: String?,
    private val subtitle: String?,
    val image: Preview?,
    val buttonVisit: String?,
    private val buttonWayfinding: String?,
    val fromAtriumInstructionOverride: InstructionOverride?
) : Serializable {

    companion object {
        fun fromJson(json: TourStartJson): TourStart {
            // with(json) lets the constructor arguments read the JSON fields by name; a null
            // override stays null.
            with(json) {
                return TourStart(
                    description,
                    subtitle,
                    parseImage(image),
                    buttonVisit,
                    buttonWayfinding,
                    fromAtriumInstructionOverride?.let { InstructionOverride.fromJson(it) }
                )
            }
        }

        /**
         * User routes have no button labels or instruction override, so those three fields stay
         * null and the image comes from startImage.
         */
        fun fromUserRouteJson(json: UserRouteJson): TourStart {
            with(json) {
                return TourStart(
                    description,
                    subtitle,
                    parseImage(startImage),
                    null,
                    null,
                    null
                )
            }
        }
    }
}

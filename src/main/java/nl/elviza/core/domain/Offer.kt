/*
 * Maps offer JSON to a serializable card with an optional title, subtitle, classic image and
 * button, compared by value. fromJson returns null for JSON the card could not show.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.OfferJson

class Offer(
    val title: String?,
    val subtitle: String?,
    val image: Preview?,
    val buttonText: String?,
    val buttonMovinDestination: String?,
) : Serializable {
    companion object {
        fun fromJson(json: OfferJson): Offer? {
            // An offer needs a button destination and at least a title or an image url; any other
            // mix gives null.
            return if (json.buttonMovinDestination != null) {
                // An image url alone lets the offer through without promising an image: if
                // ClassicImagePreview.fromJson returns null, the offer is still built with image
                // null.
                if (json.title != null || json.image?.url != null) {
                    Offer(
                        title = json.title,
                        subtitle = json.subtitle,
                        image = json.image?.let { imageJson ->
                            ClassicImagePreview.fromJson(imageJson)?.let { Preview.ClassicImage(it) }
                        },
                        buttonText = json.buttonText,
                        buttonMovinDestination = json.buttonMovinDestination,
                    )
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    override fun toString(): String {
        return "Offer(title=$title, subtitle=$subtitle, image=$image, buttonText=$buttonText, buttonMovinDestination=$buttonMovinDestination)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Offer) return false

        if (title != other.title) return false
        if (subtitle != other.subtitle) return false
        if (image != other.image) return false
        if (buttonText != other.buttonText) return false
        if (buttonMovinDestination != other.buttonMovinDestination) return false

        return true
    }

    /**
     * Folds all five fields in the order equals checks them, with 31 as multiplier and null as 0.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + (subtitle?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + (buttonMovinDestination?.hashCode() ?: 0)
        return result
    }
}

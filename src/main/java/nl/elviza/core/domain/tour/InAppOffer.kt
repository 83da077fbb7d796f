package nl.elviza.core.domain.tour

import java.io.Serializable

import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.parseImage
import nl.elviza.core.services.json.foryou.InAppOfferJson

data class InAppOffer(
    val title: String,
    val subtitle: String?,
    val image: Preview?,
    val buttonText: String
) : Serializable {
    companion object {
        internal fun fromJson(json: InAppOfferJson): InAppOffer? {
            // Title and button text are required, so an offer missing either becomes null.
            // Subtitle and image may be absent.
            if (json.title == null || json.buttonText == null) return null

            return InAppOffer(
                title = json.title,
                subtitle = json.subtitle,
                image = parseImage(json.image),
                buttonText = json.buttonText
            )
        }
    }
}

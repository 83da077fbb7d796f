/*
 * Banner texts where only the button label is required.
 */
package nl.elviza.core.services.json.foryou

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FindYourRouteBannerJson(
    val title: String?,
    val subtitle: String?,
    val buttonText: String,
)

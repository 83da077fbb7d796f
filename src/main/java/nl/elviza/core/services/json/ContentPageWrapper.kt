/*
 * Wraps a single ContentPage under the contentPage key in JSON.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContentPageWrapper(
    val contentPage: ContentPage
)

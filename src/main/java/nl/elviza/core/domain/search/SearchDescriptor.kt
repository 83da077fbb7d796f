/*
 * Holds a search query text and its language for Moshi JSON serialization.
 */
package nl.elviza.core.domain.search

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SearchDescriptor(val query: String, val language: String)

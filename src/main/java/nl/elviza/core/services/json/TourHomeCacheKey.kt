/*
 * An ApiCacheKey whose value is the given name unchanged, with no prefix added.
 */
package nl.elviza.core.services.json

data class TourHomeCacheKey(private val name: String) : ApiCacheKey {
    override fun getValue() = name
}

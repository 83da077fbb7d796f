package nl.elviza.core.services

/**
 * The value of an Authorization header; Retrofit sends toString(), so that is the bare value.
 */
data class AuthenticationHeaderString(private val value: String) {
    override fun toString() = value
}

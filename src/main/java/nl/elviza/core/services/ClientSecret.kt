/*
 * Wraps client credentials and builds a Basic authorization header from their base64() form.
 */
package nl.elviza.core.services

import java.io.Serializable
import nl.elviza.core.extensions.base64

data class ClientSecret(private val usernamePassword: String) : Serializable {
    val authenticationHeader
        get() = AuthenticationHeaderString("Basic " + usernamePassword.base64())
}

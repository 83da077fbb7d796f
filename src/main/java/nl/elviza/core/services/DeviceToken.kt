/*
 * Stored device token; its header joins the token type and the token with a space.
 */
package nl.elviza.core.services

import java.io.Serializable

data class DeviceToken(val token: String, val tokenType: String): Serializable {
    val authenticationHeader
        get() = AuthenticationHeaderString("$tokenType $token")
}

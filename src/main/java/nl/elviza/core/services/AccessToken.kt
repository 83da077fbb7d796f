/*
 * Holds a serializable access token and builds its header as tokenType, space, accessToken.
 */
package nl.elviza.core.services

import java.io.Serializable

data class AccessToken(
    val accessToken: String,
    val tokenType: String
) : Serializable {

    val authenticationHeader: AuthenticationHeaderString
        get() = AuthenticationHeaderString("$tokenType $accessToken")
}

/*
 * Serializable user session: id, optional access token and a required refresh token.
 */
package nl.elviza.core.services

import java.io.Serializable

data class UserToken(val userId: Long,
                     val accessToken: AccessToken?,
                     val refreshToken: RefreshToken) : Serializable

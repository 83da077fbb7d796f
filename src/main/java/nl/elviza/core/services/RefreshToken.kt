/*
 * Serializable wrapper around a refresh token string, carried inside UserToken.
 */
package nl.elviza.core.services

import java.io.Serializable

data class RefreshToken(val refreshToken: String) : Serializable

/*
 * Holds an access token reply: the token pair, an optional lifetime, the token type and a user id.
 */
package nl.elviza.core.services.json

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessTokenJson(
  val access_token: String,
  val refresh_token: String,
  val expires_in: Int?,
  val token_type: String,
  val user_id: Long
)

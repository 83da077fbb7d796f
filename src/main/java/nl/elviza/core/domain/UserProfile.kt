/*
 * Builds a serializable user profile from JSON, copying id, name and optional avatar URL
 * unchanged.
 */
package nl.elviza.core.domain

import java.io.Serializable

import nl.elviza.core.services.json.UserProfileJson

class UserProfile(val id: Long, val name: String, val avatarUrl: String?) : Serializable {
    companion object {

        /**
         * The return type allows null, but this body never returns it.
         */
        fun fromJson(json: UserProfileJson): UserProfile? {
            return UserProfile(json.id, json.name, json.avatarUrl)
        }
    }
}

/*
 * Turns an author JSON record into either the Elviza author or a user author with avatar, name and
 * id. fromJson returns null and logs an error when a user record lacks its username or userId.
 */
package nl.elviza.core.domain

import android.util.Log

import java.io.Serializable

import nl.elviza.core.services.json.AuthorJson
import nl.elviza.core.services.json.AuthorTypeJson

sealed class ArtSetAuthor : Serializable {
    class User(
        val avatarUrl: String?,
        val name: String,
        val userId: Long
    ) : ArtSetAuthor()

    class Elviza : ArtSetAuthor()

    companion object {
        fun fromJson(json: AuthorJson): ArtSetAuthor? {
            return when (json.type) {
                AuthorTypeJson.Elviza -> Elviza()
                // Both Elviza author types map to the same case.
                AuthorTypeJson.ElvizaAuthor -> Elviza()
                AuthorTypeJson.User -> {
                    // The if expression yields only an error message. The success path returns a
                    // User early from fromJson, so reaching the log means a field was missing.
                    // Username is checked first, so a record missing both reports only the
                    // username.
                    val error = if (json.username == null) {
                        "Author username is null"
                    } else {
                        if (json.userId != null) {
                            return User(json.avatarUrl, json.username, json.userId)
                        } else {
                            "Author userId is null"
                        }
                    }
                    Log.e("ArtSetAuthor", error)
                    null
                }
            }
        }
    }
}

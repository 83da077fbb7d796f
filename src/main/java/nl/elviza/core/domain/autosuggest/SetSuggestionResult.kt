/*
 * Builds a set suggestion from JSON, keeping it only when its author converts. It picks at most
 * one preview image and compares by value over identifier, title, author and preview.
 */
package nl.elviza.core.domain.autosuggest

import nl.elviza.core.domain.ArtSetAuthor
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.fromJson
import nl.elviza.core.services.json.autosuggest.SetSuggestionResultJson

class SetSuggestionResult(
        val setIdentifier: String,
        val title: String,
        val author: ArtSetAuthor,
        val preview: Preview?
) {

    companion object {
        fun fromJson(json: SetSuggestionResultJson): SetSuggestionResult? {
            // The author's "?: return null" leaves fromJson before construction. The preview is
            // the first image that converts, or null when the list is empty or none convert.
            return SetSuggestionResult(
                    setIdentifier = json.setIdentifier,
                    title = json.title,
                    author = ArtSetAuthor.fromJson(json.author) ?: return null,
                    preview = json.images.mapNotNull { Preview.fromJson(it) }.firstOrNull()
                    )
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetSuggestionResult) return false

        if (setIdentifier != other.setIdentifier) return false
        if (title != other.title) return false
        if (author != other.author) return false
        if (preview != other.preview) return false

        return true
    }

    override fun hashCode(): Int {
        var result = setIdentifier.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + author.hashCode()
        // A null preview adds 0, matching equals, which treats two null previews as equal.
        result = 31 * result + (preview?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SetSuggestionResult(setIdentifier=$setIdentifier, title=$title, author=$author, preview=$preview)"
    }


}

package nl.elviza.core.domain

enum class MediaType {
    Audio, Video;

    companion object {
        /**
         * Case-insensitive: "audio" and "Audio" both give Audio; an unknown type gives null.
         */
        fun fromString(value: String): MediaType? = values().firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}

/*
 * Wraps either a classic or a Micrio image preview behind one serializable type, so callers read
 * url and size without caring which kind it is. Each subclass compares by its wrapped preview.
 */
package nl.elviza.core.domain

import java.io.Serializable

/**
 * The class is sealed, so the when expressions below cover every subclass without an else, and
 * adding a subclass breaks them until it is handled.
 */
sealed class Preview : Serializable {

    class ClassicImage(val classicImagePreview: ClassicImagePreview) : Preview() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Preview.ClassicImage) return false

            if (classicImagePreview != other.classicImagePreview) return false

            return true
        }

        override fun hashCode(): Int {
            return classicImagePreview.hashCode()
        }

        override fun toString(): String {
            return "ClassicImage(classicImagePreview=$classicImagePreview)"
        }
    }

    class MicrioImage(val micrioImagePreview: MicrioImagePreview) : Preview() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is MicrioImage) return false

            return micrioImagePreview == other.micrioImagePreview
        }

        override fun hashCode(): Int {
            return micrioImagePreview.hashCode()
        }

        override fun toString(): String {
            return "MicrioImage(micrioImagePreview=$micrioImagePreview)"
        }
    }

    /**
     * Left empty so top-level extension functions such as Preview.fromJson can be called on the
     * type name.
     */
    companion object

    val defaultImageUrl: String
        get() = when (val preview = this) {
            is MicrioImage -> preview.micrioImagePreview.defaultImageUrl
            is ClassicImage -> preview.classicImagePreview.defaultImageUrl
        }

    /**
     * Null whenever the wrapped preview carries no size.
     */
    val size: Size?
        get() = when (val preview = this) {
            is MicrioImage -> preview.micrioImagePreview.size
            is ClassicImage -> preview.classicImagePreview.size
        }

    /** A classic image as the collection screens crop and zoom it; null for other previews. */
    val image: ImagePreview?
        get() = (this as? ClassicImage)?.classicImagePreview?.run { ImagePreview(center, size, crop, webImageUrl, webImageSize) }
}

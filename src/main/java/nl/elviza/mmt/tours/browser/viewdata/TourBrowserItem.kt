/*
 * Defines the view data for one entry in the tour browser: an intro, an outro or a stop. All three
 * share an id, title, preview and content description, and all are Serializable. The intro and
 * outro get fixed ids and always carry a media URL and type. A stop's media lives in its optional
 * primary layer, and its id is the domain guid. fromDomainStop builds a stop from the domain
 * model, and getButtonContentDescriptionText picks a button label by the kind of content
 * description.
 */
package nl.elviza.mmt.tours.browser.viewdata

import java.io.Serializable

import nl.elviza.core.domain.ClassicImagePreview
import nl.elviza.core.domain.ContentDescription
import nl.elviza.core.domain.MediaType
import nl.elviza.core.domain.Point
import nl.elviza.core.domain.Preview
import nl.elviza.core.domain.Size
import nl.elviza.core.domain.Stop as DomainStop
import nl.elviza.core.domain.StopLayer
import nl.elviza.core.domain.StopLayerMedia
import nl.elviza.core.domain.StopLayerType
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.domain.tour.maps.RoomId

/**
 * A single tour item shown in the tour browser, which could be:
 * - A stop
 * - The intro
 * - The outro
 */
sealed class TourBrowserItem private constructor(
    val id: String,
    val title: String?,
    val preview: Preview?,
    val contentDescription: ContentDescription?,
) : Serializable {
    companion object {
        /**
         * Copies the domain stop field by field. A null title becomes an empty string, the stop's
         * image becomes the preview and its guid becomes the id.
         */
        fun fromDomainStop(stop: DomainStop) = TourBrowserItem.Stop(
            mmtCode = stop.mmtCode,
            guid = stop.guid,
            title = stop.title ?: "",
            preview = stop.image,
            primaryLayer = stop.primaryLayer,
            layers = stop.layers,
            movinSpaceEntityName = stop.movinSpaceEntityName,
            objectNumber = stop.objectNumber,
            roomId = stop.roomId,
            imageTranscription = stop.imageTranscription,
            roomName = stop.roomName,
            contentDescription = stop.contentDescription,
        )
    }

    /**
     * The transcription passed in becomes the shared content description, so an intro's button
     * label is either the transcription label or empty.
     */
    class Intro(
        title: String?,
        val shortTitle: String?,
        private val description: String?,
        preview: Preview?,
        val mediaUrl: String,
        val mediaType: MediaType,
        transcription: ContentDescription.Transcription?,
    ) : TourBrowserItem(
        id = "intro",
        title = title,
        preview = preview,
        contentDescription = transcription,
    ) {
        companion object {
            /**
             * Sample intro with placeholder text, a zero-sized image preview and audio media.
             */
            private val previewDummy = Intro(
                title = "Intro",
                shortTitle = "Welcome",
                description = "Welcome to the Example Museum!",
                preview = Preview.ClassicImage(
                    ClassicImagePreview(
                        center = Point(x = 0.0, y = 0.0),
                        size = Size(width = 0.0, height = 0.0),
                        crop = null,
                        webImageUrl = "https://example.com",
                        webImageSize = Size(width = 200, height = 300),
                    ),
                ),
                mediaUrl = "https://www.example.com",
                mediaType = MediaType.Audio,
                transcription = null,
            )
        }
    }

    /**
     * This mirrors [Intro].
     */
    class Outro(
        title: String?,
        val shortTitle: String?,
        private val description: String?,
        preview: Preview?,
        val mediaUrl: String,
        val mediaType: MediaType,
        transcription: ContentDescription.Transcription?,
    ) : TourBrowserItem(
        id = "outro",
        title = title,
        preview = preview,
        contentDescription = transcription,
    ) {
        companion object {
            /**
             * Same as the intro sample, but with no preview.
             */
            private val previewDummy = Outro(
                title = "Outro",
                shortTitle = "Goodbye",
                description = "Thank you for visiting the Example Museum!",
                preview = null,
                mediaUrl = "https://www.example.com",
                mediaType = MediaType.Audio,
                transcription = null,
            )
        }
    }

    class Stop(
        guid: String,
        val roomName: String?,
        val roomId: RoomId?,
        val objectNumber: String?,
        val mmtCode: String?,
        title: String,
        preview: Preview?,
        val primaryLayer: StopLayer?,
        val layers: List<StopLayer>,
        contentDescription: ContentDescription?,
        val movinSpaceEntityName: String,
        val imageTranscription: String?,
    ) : TourBrowserItem(
        id = guid,
        title = title,
        preview = preview,
        contentDescription = contentDescription,
    ) {
        /**
         * Computed once at construction from the preview and read only by toString.
         */
        private val albumArtUrl = preview?.defaultImageUrl

        companion object {
            /**
             * Sample stop whose only layer holds audio with an empty URL. Its primaryLayer is
             * null, so hasMedia is false and primaryMediaUrl returns null.
             */
            val previewDummy = Stop(
                mmtCode = "1234",
                guid = "1",
                roomName = "Gallery 1",
                roomId = RoomId("1"),
                objectNumber = "SK-A-1234",
                title = "The Night Watch",
                preview = null,
                primaryLayer = null,
                layers = listOf(
                    StopLayer(
                        layerType = StopLayerType.MediaLayer,
                        media = StopLayerMedia(
                            url = "",
                            mediaType = MediaType.Audio,
                            description = "This is an audio description",
                            label = "Audio",
                            details = null,
                            isLandscape = null,
                        ),
                        textInput = null,
                    ),
                ),
                movinSpaceEntityName = "The Night Watch",
                contentDescription = null,
                imageTranscription = null,
            )
        }

        /**
         * True whenever a primary layer exists, even if that layer has no media. In that case the
         * URL-based hasMedia extension returns false.
         */
        val hasMedia: Boolean
            get() = primaryLayer != null

        /**
         * Leaves out the id, title, room, object number and descriptions, so two different stops
         * can print the same.
         */
        override fun toString(): String {
            return "Stop(" +
                "mmtCode=$mmtCode, " +
                "primaryLayer=$primaryLayer, " +
                "layers=$layers, " +
                "movinSpaceEntityName='$movinSpaceEntityName', " +
                "albumArtUrl=$albumArtUrl" +
                ")"
        }
    }


    /**
     * The map is keyed by TourLabels ordinals, so whoever fills it must use those same ordinals as
     * keys.
     */
    fun getButtonContentDescriptionText(tourLabels: HashMap<Int, String>): String {
        // A null content description, or any other subtype, falls to the else branch and yields an
        // empty label.
        val contentDescriptionText = when (contentDescription) {
            is ContentDescription.Transcription -> {
                tourLabels[TourLabels.BUTTON_SHOW_TRANSCRIPTION.ordinal]
            }

            is ContentDescription.Label -> {
                tourLabels[TourLabels.BUTTON_SHOW_LABEL_TEXT.ordinal]
            }

            else -> ""
        }

        // A missing map entry also yields an empty string. For example, a Transcription with no
        // entry at BUTTON_SHOW_TRANSCRIPTION's ordinal returns empty rather than null.
        return contentDescriptionText ?: ""
    }
}

package nl.elviza.mmt.tours.browser.stoplayers

import nl.elviza.core.domain.MediaType

/**
 * Defines the media info required to start the [FullscreenAudioVideoPlayerFragment]
 *
 * @property url the url of the media file
 * @property title the title that will be showed as headline for the media
 * @property subTitle the subtitle of the media, can (for instance be shown under title)
 * @property albumArtUrl the url of the album art
 * @property autoStart start playing when the view is created, if false a play button will be shown
 * @property mediaType audio or video type
 * @property forceLandScape in case the video is wider then tall it can be forced in landscape mode
 */
data class MediaInfo(
    val url: String,
    val title: String?,
    val subTitle: String?,
    val albumArtUrl: String?,
    val autoStart: Boolean = false,
    val mediaType: MediaType = MediaType.Audio,
    val forceLandScape: Boolean = false
)

package nl.elviza.mmt.tours.browser.stoplayers

import nl.elviza.core.domain.MediaType

/**
 * True only for MediaType.Audio; every other media type counts as not audio.
 */
fun MediaInfo.isAudio() = mediaType == MediaType.Audio

/*
 * Holds an optional preview and optional transcription text for one stop.
 */
package nl.elviza.mmt.tours.browser.contentviews

import nl.elviza.core.domain.Preview

data class StopImage(val preview: Preview?, val transcription: String?)

/*
 * Lists the playback states a media view can show.
 */
package nl.elviza.coreui.viewstate

enum class RijksMediaPlaybackState { IDLE, PREPARING, BUFFERING, PLAYING, PAUSED, ENDED }

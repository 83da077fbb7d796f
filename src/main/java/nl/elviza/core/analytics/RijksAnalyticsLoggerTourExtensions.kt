/*
 * Extensions on RijksAnalyticsLogger that turn tour, stop, search, deeplink, media, route-building
 * and quiz actions into named events with string-only parameter maps, all sent through
 * logAnalyticsEvent. Numbers are sent as their toString text. A nullable value is either left out
 * of the map or sent as an empty string, and which one depends on the function. Events built from
 * a MediaItem take their name prefix from a type name stored in the item's metadata extras under
 * "AnalyticsMediaType", the same key RijksAnalyticsMediaType.toBundle writes. The functions keep
 * no state of their own and can be called in any order.
 */
package nl.elviza.core.analytics

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException

fun RijksAnalyticsLogger.logTourStart(title: String, guid: String) {
    logAnalyticsEvent(
        "tour_start",
        mapOf(
            "name" to title,
            "id" to guid
        )
    )
}

/**
 * The index is sent as decimal text, so 3 becomes "3", because the logger takes only string
 * values.
 */
fun RijksAnalyticsLogger.logStopOpen(mmt: String, stopTourIndex: Int) {
    logAnalyticsEvent(
        "stop_open",
        mapOf(
            "mmt" to mmt,
            "stop_tour_index" to stopTourIndex.toString()
        )
    )
}

fun RijksAnalyticsLogger.logSearchByNumberFindClicked(input: String) {
    logAnalyticsEvent(
        "sbn_query",
        mapOf("input" to input)
    )
}

fun RijksAnalyticsLogger.logSearchByNumberFindSuccess(mmt: String) {
    logAnalyticsEvent(
        "sbn_found",
        mapOf("mmt" to mmt)
    )
}

fun RijksAnalyticsLogger.logSearchByNumberFindError(input: String) {
    logAnalyticsEvent(
        "sbn_error",
        mapOf("input" to input)
    )
}

fun RijksAnalyticsLogger.logTabClicked(screenTitle: String) {
    logAnalyticsEvent(
        "tab_click",
        mapOf("screen" to screenTitle)
    )
}

/**
 * The event name comes from the item's media type, so an item tagged MAIN_AUDIO logs
 * "stop_audio_start". An item with no tag or an unrecognised tag logs "unknown_start".
 */
fun RijksAnalyticsLogger.logMediaStart(mediaItem: MediaItem) {
    logAnalyticsEvent(
        event = mediaItem.analyticsMediaPrefix + "_start",
        params = mapOf("file" to mediaItem.mediaId)
    )
}

/**
 * This uses the same prefix lookup as logMediaStart, so MAIN_AUDIO gives "stop_audio_resume".
 */
fun RijksAnalyticsLogger.logMediaResume(mediaItem: MediaItem) {
    logAnalyticsEvent(
        event = mediaItem.analyticsMediaPrefix + "_resume",
        params = mapOf("file" to mediaItem.mediaId)
    )
}

/**
 * errorCodeName gives the readable name of the player's error code. A null message is sent as an
 * empty string so every value stays a String.
 */
fun RijksAnalyticsLogger.logMediaError(mediaItem: MediaItem, playerError: PlaybackException) {
    logAnalyticsEvent(
        event = mediaItem.analyticsMediaPrefix + "_error",
        params = mapOf(
            "file" to mediaItem.mediaId,
            "error" to playerError.errorCodeName,
            "message" to (playerError.message ?: "")
        )
    )
}

fun RijksAnalyticsLogger.logDiscoverMoreClicked(tourTitle: String, tourGuid: String, audioFileName: String?) {
    // "tour" and "id" are always present, while "room" appears only when a file name is given.
    val params = buildMap {
        put("tour", tourTitle)
        put("id", tourGuid)
        if (audioFileName != null) { // audioFileName is optional!
            put("room", audioFileName)
        }
    }
    logAnalyticsEvent("discover_more", params)
}

/**
 * "source" is fixed to "tour" here and in the other search events.
 */
fun RijksAnalyticsLogger.logSearchQuery(searchTerm: String) {
    logAnalyticsEvent(
        "search_query",
        mapOf(
            "query" to searchTerm,
            "source" to "tour"
        )
    )
}

fun RijksAnalyticsLogger.logSearchItemOpen(searchTerm: String, id: String?, mmt: String?) {
    // A null id or mmt is left out, so the event may carry only "query" and "source".
    val params = buildMap {
        put("query", searchTerm)
        if (id != null) {
            put("id", id)
        }
        if (mmt != null) {
            put("mmt", mmt)
        }
        put("source", "tour")
    }
    logAnalyticsEvent("search_item_open", params)
}

fun RijksAnalyticsLogger.logSearchNoResults(searchTerm: String) {
    logAnalyticsEvent(
        "search_no_results",
        mapOf(
            "query" to searchTerm,
            "source" to "tour"
        )
    )
}

/**
 * A null id is sent as an empty string, so the "id" key is always present, unlike in
 * logSearchItemOpen, which leaves it out.
 */
fun RijksAnalyticsLogger.logSearchSuggestionOpen(title: String, id: String?) {
    logAnalyticsEvent(
        "search_suggestion_open",
        mapOf(
            "source" to "tour",
            "name" to title,
            "id" to (id ?: "")
        )
    )
}

/**
 * The stop number uses the "stop_tour_index" key, the same key that logStopOpen uses.
 */
fun RijksAnalyticsLogger.logStopOpenTranscription(objectNumber: String?, mmt: String?, stopNumber: Int) {
    val params = buildMap {
        if (objectNumber != null) {
            put("objectNumber", objectNumber)
        }
        if (mmt != null) {
            put("mmt", mmt)
        }
        put("stop_tour_index", stopNumber.toString())
    }
    logAnalyticsEvent("stop_open_transcription", params)
}

/**
 * The two deeplink functions differ only in event name: id is left out when null, and url is
 * always sent.
 */
fun RijksAnalyticsLogger.logDeeplinkOpenUserRoute(id: String?, url: String) {
    val params = buildMap {
        if (id != null) {
            put("id", id)
        }
        put("url", url)
    }
    logAnalyticsEvent("deeplink_open_user_route", params)
}

fun RijksAnalyticsLogger.logDeeplinkOpenTour(id: String?, url: String) {
    val params = buildMap {
        if (id != null) {
            put("id", id)
        }
        put("url", url)
    }
    logAnalyticsEvent("deeplink_open_tour", params)
}

fun RijksAnalyticsLogger.logDeeplinkOpenUnknown(url: String) {
    val params = buildMap {
        put("url", url)
    }
    logAnalyticsEvent("deeplink_open_unknown", params)
}

// For You home screen
fun RijksAnalyticsLogger.forYouHomeOpenTopRoute(id: String, title: String?) {
    // The id is required, while a missing title is sent as an empty string.
    val params = buildMap {
        put("id", id)
        put("title", title ?: "")
    }
    logAnalyticsEvent("for_you_home_open_top_route", params)
}
fun RijksAnalyticsLogger.forYouHomeOpenSavedUserRoute(id: String, title: String) {
    val params = buildMap {
        put("id", id)
        put("title", title)
    }
    logAnalyticsEvent("for_you_home_open_saved_route", params)
}

// MYOR entry points
fun RijksAnalyticsLogger.logMYORBannerClick(origin: MYORBannerOrigin) {
    // The "origin" value is the origin's title property, not its enum name.
    val params = buildMap {
        put("origin", origin.title)
    }
    logAnalyticsEvent("make_your_over_route_banner_clicked", params)
}

// Ecommerce
fun RijksAnalyticsLogger.logShoppingBannerClick(origin: ShoppingBannerOrigin) {
    val params = buildMap {
        put("origin", origin.title)
    }
    logAnalyticsEvent("shopping_banner_clicked", params)
}

// MYOR analytics
fun RijksAnalyticsLogger.logMYORArtworkSelected(
    objectNumber: String?,
    title: String?
) {
    // A null object number or title is sent as an empty string, so both keys are always present.
    // The deselect and tour-start events do the same.
    val params = buildMap {
        put("id", objectNumber ?: "")
        put("title", title ?: "")
    }
    logAnalyticsEvent("make_your_own_tour_artwork_selected", params)
}

fun RijksAnalyticsLogger.logMYORArtworkDeselected(
    objectNumber: String?,
    title: String?
) {
    val params = buildMap {
        put("id", objectNumber ?: "")
        put("title", title ?: "")
    }
    logAnalyticsEvent("make_your_own_tour_artwork_deselected", params)
}

fun RijksAnalyticsLogger.logMYORTourStart(tourId: String?, tourTitle: String?) {
    val params = buildMap {
        put("id", tourId ?: "")
        put("title", tourTitle ?: "")
    }
    logAnalyticsEvent("make_your_own_tour_start_tour_clicked", params)
}

fun RijksAnalyticsLogger.logMYORTabSelect(tabTitle: String) {
    val params = buildMap {
        put("title", tabTitle)
    }
    logAnalyticsEvent("make_your_own_tour_tab_clicked", params)
}

// region Private

private fun MediaItem.toAnalyticsMediaType(): RijksAnalyticsMediaType {
    // If the extras or the key are missing, the result is "". valueOfSafe turns "" into UNKNOWN
    // because no constant has an empty name.
    val rawValue = mediaMetadata.extras?.getString("AnalyticsMediaType") ?: ""
    return RijksAnalyticsMediaType.valueOfSafe(rawValue)
}

/**
 * The getter runs again on every access and reads the extras each time, so nothing is cached on
 * the item.
 */
private val MediaItem.analyticsMediaPrefix
    get() = this.toAnalyticsMediaType().analyticsEventPrefix

// endregion Private

fun RijksAnalyticsLogger.logStopOpenDescription(objectNumber: String?, mmt: String?, stopNumber: Int) {
    // Same parameters as the transcription event.
    val params = buildMap {
        if (objectNumber != null) {
            put("objectNumber", objectNumber)
        }
        if (mmt != null) {
            put("mmt", mmt)
        }
        // The stop number is sent as text under "stop_tour_index", whether or not the other two
        // keys are present.
        put("stop_tour_index", stopNumber.toString())
    }
    logAnalyticsEvent("stop_open_description", params)
}

/**
 * Logs the seconds listened and the fraction of the media played when a media screen closes.
 */
/**
 * Logs the seconds listened and the fraction played when paused media is resumed.
 */
fun RijksAnalyticsLogger.logMediaResume(file: String, seconds: Int, fraction: Double) {
    // This overload takes a file name instead of a MediaItem, so its event name is always
    // "media_resume" with no type prefix. A fraction of 0.5 is sent as "0.5", but values below
    // 0.001 use exponent form, so 0.0001 becomes "1.0E-4".
    logAnalyticsEvent(
        "media_resume",
        mapOf("file" to file, "seconds" to seconds.toString(), "fraction" to fraction.toString())
    )
}

/**
 * seconds and fraction are formatted the same way as in the file-based media_resume event.
 */
fun RijksAnalyticsLogger.logMediaExit(file: String, seconds: Int, fraction: Double) {
    logAnalyticsEvent(
        "media_exit",
        mapOf(
            "file" to file,
            "seconds" to seconds.toString(),
            "fraction" to fraction.toString()
        )
    )
}

/**
 * All three identifiers are sent as given, without checks for empty values.
 */
fun RijksAnalyticsLogger.logMapOpen(sourceId: String, targetId: String, mmt: String) {
    logAnalyticsEvent(
        "map_open",
        mapOf(
            "source" to sourceId,
            "target" to targetId,
            "mmt" to mmt
        )
    )
}

/**
 * The question and answer numbers are already strings, so they are sent as given with no
 * conversion.
 */
fun RijksAnalyticsLogger.logFYORAnswerSelect(answerNumber: String, answerTitle: String, questionNumber: String, questionTitle: String) {
    logAnalyticsEvent(
        "fyor_answer_select",
        mapOf(
            "answer_number" to answerNumber,
            "answer_title" to answerTitle,
            "question_number" to questionNumber,
            "question_title" to questionTitle
        )
    )
}

/**
 * These quiz events carry no parameters, so only the event name is recorded.
 */
fun RijksAnalyticsLogger.logFYORTryAgainSelect() {
    logAnalyticsEvent("fyor_try_again_select", emptyMap())
}

fun RijksAnalyticsLogger.logFYORTourSelect() {
    logAnalyticsEvent("fyor_tour_select", emptyMap())
}

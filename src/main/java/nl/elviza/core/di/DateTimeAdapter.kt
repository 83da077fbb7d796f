package nl.elviza.core.di

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * Moshi adapter for DateTime objects in ISO format
 */
class DateTimeAdapter {
    @ToJson
    fun toJson(dateTime: DateTime): String {
        // Output always includes milliseconds and the offset.
        return ISODateTimeFormat.dateTime().print(dateTime)
    }

    @FromJson
    fun fromJson(dateTime: String): DateTime {
        val fixedDateTime = fixISOFormat(dateTime)
        return ISODateTimeFormat.dateTime().parseDateTime(fixedDateTime)
    }

    /* ISODateTimeFormat.dateTime() requires fractions of a second;
     * when they are missing, insert ".0" before the time zone
     */
    private fun fixISOFormat(inputDateTime: String): String {
        // Any '.' in the string means it passes through unchanged.
        return if (!inputDateTime.contains('.')) {
            // Look for a '-' offset only in the time part, not in the date
            val timeStart = inputDateTime.indexOf('T') + 1
            // '+' is searched for across the whole string. '-' is searched only after 'T', so date
            // dashes are skipped. Example: "2020-01-01T10:00:00+01:00" becomes
            // "2020-01-01T10:00:00.0+01:00".
            val indexTimeZoneStart = if (inputDateTime.contains('+')) {
                inputDateTime.indexOf('+')
            } else {
                inputDateTime.indexOf('-', timeStart)
            }
            // Example without an offset: "2020-01-01T10:00:00" becomes "2020-01-01T10:00:00.0Z".
            if (indexTimeZoneStart != -1) {
                val date = inputDateTime.substring(0, indexTimeZoneStart)
                val timeZone = inputDateTime.substring(indexTimeZoneStart)

                "$date.0$timeZone"
            } else if (inputDateTime.endsWith('Z')) {
                "${inputDateTime.dropLast(1)}.0Z"
            } else {
                // What to do if there is not time zone? Add Z (Zulu time)
                "$inputDateTime.0Z"
            }
        } else {
            inputDateTime
        }
    }
}

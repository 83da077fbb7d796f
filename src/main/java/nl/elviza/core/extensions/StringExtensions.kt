/*
 * Parses a string as a JSON array, and empty input gives an empty array.
 */
package nl.elviza.core.extensions

import org.json.JSONArray

fun String.toJSONArray() = if (isEmpty()) JSONArray() else JSONArray(this)

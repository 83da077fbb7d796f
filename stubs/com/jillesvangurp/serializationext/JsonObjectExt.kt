// Stand-in for com.jillesvangurp.serializationext (kotlinx-serialization-extensions): the JsonObject getters called.
package com.jillesvangurp.serializationext

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull

fun JsonObject.getString(key: String): String? = (get(key) as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

fun JsonObject.getDouble(key: String): Double? = (get(key) as? JsonPrimitive)?.doubleOrNull

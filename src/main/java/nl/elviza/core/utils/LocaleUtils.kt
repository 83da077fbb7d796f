package nl.elviza.core.utils

import android.content.Context
import java.util.Locale

/**
 * The first of the configuration's locales, i.e. the device locale.
 */
fun Context.getLocale(): Locale = resources.configuration.locales[0]

@JvmName("localeOf")
fun getLocale(context: Context): Locale = context.getLocale()

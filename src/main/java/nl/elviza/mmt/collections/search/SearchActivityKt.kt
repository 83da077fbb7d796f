/*
 * Adds a Context extension that opens SearchActivity through Anko's start helper, with no extras.
 */
@file:JvmName("SearchActivityKt")

package nl.elviza.mmt.collections.search

import android.content.Context
import org.jetbrains.anko.internals.AnkoInternals

fun Context.startSearchActivity() {
	AnkoInternals.internalStartActivity(this, SearchActivity::class.java, emptyArray())
}

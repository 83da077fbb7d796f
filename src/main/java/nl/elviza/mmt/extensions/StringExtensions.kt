/*
 * Parses the string as HTML into styled text with legacy spacing.
 */
package nl.elviza.mmt.extensions

import android.text.Html
import android.text.Spanned

fun String.toSpanned(): Spanned {
    return Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
}

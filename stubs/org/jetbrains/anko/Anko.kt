// Stand-in for org.jetbrains.anko (Anko Commons): the intent, dialog, dimension and view-property helpers called.
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(this, T::class.java, params)

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

/**
 * Anko's browse also takes newTask, false by default, to add FLAG_ACTIVITY_NEW_TASK; this stub
 * never adds that flag.
 */
fun Context.browse(url: String): Boolean = try {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    true
} catch (e: ActivityNotFoundException) {
    e.printStackTrace()
    false
}

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)

var View.backgroundColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    get() = AnkoInternals.noGetter()
    set(v) = setTextColor(v)

var TextView.textColorResource: Int
    get() = AnkoInternals.noGetter()
    set(v) = setTextColor(context.getColor(v))

class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    var isCancelable: Boolean
        get() = AnkoInternals.noGetter()
        set(v) { builder.setCancelable(v) }

    fun positiveButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonTextResource: Int, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonTextResource) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): AlertDialog = builder.show()

    internal fun message(message: CharSequence) = builder.setMessage(message)
}

/**
 * Anko's alert also takes an optional title and sets it when given; this stub sets only the
 * message.
 */
fun Context.alert(message: CharSequence, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder =
    AlertBuilder(this).apply { message(message); init?.invoke(this) }

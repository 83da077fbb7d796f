package nl.elviza.mmt

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import nl.elviza.mmt.tours.ToursActivity
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf

/** Idles the main looper until [done] holds, while the app's background calls to the stand-in server run. */
fun waitUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** ToursActivity started by [intent], once its tours home has loaded. */
fun launchTours(intent: Intent? = null): ActivityController<ToursActivity> =
    Robolectric.buildActivity(ToursActivity::class.java, intent).setup()
        .also { a -> waitUntil { a.get().findViewById<View>(R.id.bottom_navigation)!!.visibility == View.VISIBLE } }

/** Ends the activity as leaving the app does, so its bound services (the media session) end with it. */
fun ActivityController<*>.leave() {
    pause().stop().destroy()
    shadowOf(Looper.getMainLooper()).idle()
}

/** [view] and every view under it. */
fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

private fun SemanticsNode.texts(): List<String> =
    config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

/** The texts a user sees under [view], Compose's among them. */
fun texts(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    view is ViewRootForTest -> view.semanticsOwner.unmergedRootSemanticsNode.texts()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the text [text] under [view] as a finger would: the nearest view around it that takes clicks. */
fun tap(view: View, text: String) {
    fun find(v: View): View? = when {
        v is TextView && v.text?.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var target: View = find(view) ?: error("no $text")
    while (!target.hasOnClickListeners()) target = target.parent as View
    target.performClick()
}

/*
 * A SearchView that calls an optional callback when back is released before the input method sees
 * the key. It then still passes the event on to the normal handling.
 */
package nl.elviza.mmt.collections.search

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.SearchView

class SearchBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SearchView(context, attrs, defStyleAttr) {

	private var closeKeyboardListener : (() -> Unit)? = null

	override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {

		// Only ACTION_UP counts, so one back press fires the callback once.
		if (event!=null && event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP){
			closeKeyboardListener?.invoke()
		}

		return super.onKeyPreIme(keyCode, event)
	}

	fun setOnCloseKeyboardListener(listener : () -> Unit){
		closeKeyboardListener = listener
	}

}

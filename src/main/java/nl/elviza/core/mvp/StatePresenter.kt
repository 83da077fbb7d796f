/*
 * Presenter base that saves its Serializable state under the "state" key. On restore it calls
 * onWillRestoreState, reassigns state only if that key holds a value, and then calls
 * onStateRestored.
 */
package nl.elviza.core.mvp

import android.os.Bundle
import java.io.Serializable
import java.util.UUID

abstract class StatePresenter<V, S : Serializable>(id: UUID) : AbstractPresenter<V>(id) {
  protected abstract var state: S

  open fun onWillRestoreState() {}

  abstract fun onStateRestored()

  override fun onRestored(savedInstanceState: Bundle) {
    onWillRestoreState()
    savedInstanceState.getSerializable("state")?.let {
      @Suppress("UNCHECKED_CAST")
      state = it as S
    }
    onStateRestored()
  }

  final override fun onSaveInstanceState(outState: Bundle) {
    outState.putSerializable("state", state)
  }
}

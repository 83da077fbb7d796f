package nl.elviza.core.mvp

import android.os.Bundle
import java.io.Serializable
import java.util.UUID

abstract class StatePresenter(id: UUID) : AbstractPresenter(id) {
  protected abstract var state: Serializable?

  open fun onWillRestoreState() {}

  abstract fun onStateRestored()

  override fun onRestored(savedInstanceState: Bundle) {
    onWillRestoreState()
    // A missing "state" key keeps the current state, and onStateRestored still runs.
    savedInstanceState.getSerializable("state")?.let {
      state = it
    }
    onStateRestored()
  }

  final override fun onSaveInstanceState(outState: Bundle) {
    // A null state is stored too and is ignored on restore.
    outState.putSerializable("state", state)
  }
}

/*
 * Gives each view one presenter whose UUID survives state saving: the id is written into the
 * bundle on save and read back on create. A saved id leads to attachView and then onRestored.
 * Without one, a random id leads to attachView and then onCreated. On destroy, the presenter's
 * onDestroy runs before detachView.
 */
package nl.elviza.core.mvp

import android.os.Bundle
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.util.UUID

class MvpDelegate {
  private val PRESENTER_ID_KEY = "${MvpDelegate::class.java.simpleName}.state"
  private var _presenter: Presenter? = null

  fun create(savedInstanceState: Bundle?, view: Any, presenterCreator: (UUID) -> Presenter) {
    val id: UUID? =
      savedInstanceState
        ?.getString(PRESENTER_ID_KEY)
        ?.let { runCatching { UUID.fromString(it) }.getOrNull() }

    _presenter =
      if (id != null) {
        presenterCreator(id)
      } else {
        presenterCreator(UUID.randomUUID())
      }

    if (id != null) {
      Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Attach view to $this", null, TolbaakenLogLevel.Info) }
      _presenter?.attachView(view)
      // The bundle is non-null here, because id can only be read from savedInstanceState.
      _presenter?.onRestored(savedInstanceState!!)
      Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Restored $this", null, TolbaakenLogLevel.Info) }
    } else {
      Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Attach view to $this", null, TolbaakenLogLevel.Info) }
      _presenter?.attachView(view)
      _presenter?.onCreated()
      Tolbaaken.logger?.let { Tolbaaken.log(it, null, "Created $this", null, TolbaakenLogLevel.Info) }
    }
  }

  fun onDestroy() {
    _presenter?.onDestroy()

    _presenter?.let {
      Tolbaaken.logger?.let { logger -> Tolbaaken.log(logger, null, "Detach view $it", null, TolbaakenLogLevel.Info) }
      it.detachView()
    }
  }

  fun onSaveInstanceState(outState: Bundle) {
    _presenter?.let {
      // This must use the same key that create reads the id from.
      outState.putString(PRESENTER_ID_KEY, it.id.toString())
      Tolbaaken.logger?.let { logger -> Tolbaaken.log(logger, null, "onSaveInstanceState $it", null, TolbaakenLogLevel.Info) }
      it.onSaveInstanceState(outState)
    }
  }
}

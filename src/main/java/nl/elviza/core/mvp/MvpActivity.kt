/*
 * Base activity that holds a view binding and a presenter, which it creates through MvpDelegate
 * from the bundle saved in onCreate. Calls to destroy the presenter and save its state come from
 * the activity's own lifecycle callbacks.
 */
package nl.elviza.core.mvp

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.trello.rxlifecycle.components.support.RxAppCompatActivity
import java.util.UUID

abstract class MvpActivity<B : ViewBinding, P : Presenter> : RxAppCompatActivity() {
  private val mvpDelegate = MvpDelegate()
  private var initSavedInstanceState: Bundle? = null

  protected abstract var binding: B
  protected lateinit var presenter: P

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The bundle is held until initBinding runs, because the presenter is created there and not in
    // onCreate.
    initSavedInstanceState = savedInstanceState
  }

  fun <T : ViewBinding> initBinding(newBinding: T, afterCreated: ((T) -> Unit)? = null) {
    @Suppress("UNCHECKED_CAST")
    binding = newBinding as B
    setContentView(binding.root)

    mvpDelegate.create(initSavedInstanceState, this) { createPresenter(it).also { presenter = it } }

    // The bundle is cleared so that a second initBinding call creates a presenter with a fresh id
    // and does not restore again.
    initSavedInstanceState = null

    afterCreated?.invoke(binding as T)
  }

  abstract fun createPresenter(id: UUID): P

  override fun onDestroy() {
    super.onDestroy()
    mvpDelegate.onDestroy()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    mvpDelegate.onSaveInstanceState(outState)
  }
}

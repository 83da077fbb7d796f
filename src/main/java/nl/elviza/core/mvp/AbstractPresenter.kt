/*
 * Base presenter that keeps its id and the attached view, and unsubscribes its Rx work on detach.
 */
package nl.elviza.core.mvp

import java.util.UUID
import rx.subscriptions.CompositeSubscription

/**
 * Holds the attached view; subscriptions end when the view detaches.
 */
abstract class AbstractPresenter<V>(private val id: UUID) : Presenter {
  protected var view: V? = null
    private set
  protected val subscriptions = CompositeSubscription()

  override fun getId(): UUID = id

  @Suppress("UNCHECKED_CAST")
  override fun attachView(view: Any) {
    // The cast is unchecked, so a view of the wrong type fails later where V is used, not here.
    this.view = view as V
  }

  override fun detachView() {
    // clear unsubscribes every subscription but leaves the composite usable for the next attach.
    subscriptions.clear()
    view = null
  }

  override fun onDestroy() {}
}

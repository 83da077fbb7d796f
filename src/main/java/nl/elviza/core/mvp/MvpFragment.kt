/*
 * Base fragment that inflates its layout from getLayout and lets MvpDelegate own the presenter.
 * The delegate is created in onViewCreated with the saved state and createPresenter. It receives
 * the bundle whenever state is saved and is destroyed with the view, so the presenter's lifetime
 * follows the view, not the fragment.
 */
package nl.elviza.core.mvp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.trello.rxlifecycle.components.support.RxFragment

import java.util.UUID

/**
 * Base for MVP fragments
 *
 * @param V                      interface which will be presented
 * @param P                      type of presenter
 */
abstract class MvpFragment<V, P : Presenter> : RxFragment() {

    private val mvpDelegate = MvpDelegate()

    abstract fun getLayout(): Int

    abstract fun createPresenter(id: UUID): Presenter

    /**
     * Final, so the view always comes from getLayout; it is not attached here because the fragment
     * manager adds it.
     */
    override final fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayout(), container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mvpDelegate.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mvpDelegate.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mvpDelegate.create(savedInstanceState, this, ::createPresenter)
    }
}

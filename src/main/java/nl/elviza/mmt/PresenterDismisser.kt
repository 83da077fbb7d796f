package nl.elviza.mmt

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Dismisses the loading and error presenters when the owner is destroyed, so no dialog or
 * snackbar outlives its screen.
 */
internal class PresenterDismisser(
    private val lifecycleOwner: LifecycleOwner,
    private val loadingPresenter: LoadingPresenter,
    private val errorPresenter: ErrorPresenter
) : DefaultLifecycleObserver {

    override fun onDestroy(owner: LifecycleOwner) {
        loadingPresenter.dismiss()
        errorPresenter.dismiss()
        lifecycleOwner.lifecycle.removeObserver(this)
    }
}

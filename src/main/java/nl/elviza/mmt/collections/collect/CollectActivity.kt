/*
 * Runs the pick-a-set step of saving an artwork: the presenter's sets fill the list, a tap adds
 * the artwork to that set, and the button opens set creation. A login asked for by the presenter
 * is bridged by a PublishSubject, which onActivityResult completes or fails. The screen ends with
 * RESULT_OK and the chosen set, or with RESULT_CANCELED when closed.
 */
package nl.elviza.mmt.collections.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import java.util.UUID
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Rect
import nl.elviza.core.presenters.CollectPresenter
import nl.elviza.core.presenters.CollectView
import nl.elviza.core.services.AuthorizationError
import nl.elviza.core.services.UserToken
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksMvpActivity
import nl.elviza.mmt.collections.login.LoginActivity
import nl.elviza.mmt.databinding.ActivityCollectBinding
import nl.elviza.mmt.injector
import nl.elviza.mmt.view.presentErrorSnackbar
import rx.Single
import rx.subjects.PublishSubject

/**
 * Adds an artwork (or a crop of it) to one of the user's sets, or to a new set through
 * CreateSetActivity. The result holds the set, its name and, for a new set, true.
 */
class CollectActivity : RijksMvpActivity<ActivityCollectBinding, CollectPresenter>(), CollectView, Injector by injector {

    /**
     * REQUEST_CODE is the code the calling fragment gets its result under; the other two pick the
     * branch in this activity's onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE = 300
        private const val CREATE_SET_REQUEST_CODE = 735
        private const val LOGIN_REQUEST_CODE = 973

        /**
         * crop is null for the whole artwork; the fragment's own onActivityResult receives the
         * result and can read it with getResult.
         */
        fun startForResult(fragment: Fragment, crop: Rect?, objectNumber: String) {
            val intent = Intent(fragment.requireContext(), CollectActivity::class.java)
                .putExtra("ART_OBJECT_NUMBER_KEY", objectNumber)
                .putExtra("CROP_RECT_KEY", crop)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        }

        /** The set, its name, and true when the set was made here (null otherwise). */
        fun getResult(data: Intent): Triple<ArtSet, String, Boolean?>? {
            // A missing extra, or one that is not an ArtSet, gives null rather than throwing.
            val set = data.getSerializableExtra("ART_SET_KEY") as? ArtSet ?: return null
            // A missing NEW_SET_KEY defaults to false and so also becomes null, the same as an
            // existing set.
            return Triple(set, set.name, data.getBooleanExtra("NEW_SET_KEY", false).takeIf { it })
        }
    }

    override lateinit var binding: ActivityCollectBinding

    /**
     * Replaced on each login request, so every presentLogin call gets a subject that only its own
     * result can finish.
     */
    private var loginResultSubject = PublishSubject.create<UserToken>()
    /**
     * Read lazily from the launch intent; when absent, taps on a set and the new-set button do
     * nothing.
     */
    private val objectNumber by lazy { intent.getStringExtra("ART_OBJECT_NUMBER_KEY") }
    private val crop by lazy { intent.getSerializableExtra("CROP_RECT_KEY") as? Rect }
    private val setAdapter = SetAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding(ActivityCollectBinding.inflate(layoutInflater))
        binding.userSetsListView.layoutManager = LinearLayoutManager(this)
        binding.userSetsListView.adapter = setAdapter
        // The same crop goes with every add, so the set receives the region the caller passed.
        setAdapter.clickListener = { set -> objectNumber?.also { presenter.addToSet(crop, it, set) } }
        binding.close.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
        binding.addToNewSetButton.setOnClickListener {
            objectNumber?.also { startCreateSetActivity(it, crop) }
        }
    }

    override fun createPresenter(id: UUID) = CollectPresenter(id, rijksService, getString(R.string.login_reason_save))

    override fun presentLoadingState() {
        binding.progressBar.isVisible = true
    }

    override fun presentUserSets(list: List<ArtSet>) {
        binding.progressBar.isVisible = false
        // An empty list shows the no-sets text; the progress bar hides either way.
        binding.noSetsText.isVisible = list.isEmpty()
        setAdapter.items = list
    }

    /**
     * Adding to an existing set reports false, which getResult turns into null.
     */
    override fun addToListSucceeded(artSet: ArtSet) = finishWith(artSet, false)

    override fun addToListErrored(error: Throwable, action: () -> Unit) = presentError(error, action)

    override fun presentError(error: Throwable, action: () -> Unit) {
        binding.progressBar.isVisible = false
        // The snackbar's retry runs the presenter's action, and the snackbar's message is logged.
        presentErrorSnackbar(error, retryAction = action).also { rijksAnal.logError(it.message) }
    }

    override fun presentLogin(reason: String): Single<UserToken> {
        // A fresh subject keeps an earlier, already completed or failed subject from being handed
        // to this login; the result arrives in onActivityResult.
        loginResultSubject = PublishSubject.create()
        LoginActivity.startForResult(this, reason)
        return loginResultSubject.toSingle()
    }

    private fun finishWith(artSet: ArtSet, isNew: Boolean) {
        setResult(Activity.RESULT_OK, Intent().putExtra("ART_SET_KEY", artSet).putExtra("NEW_SET_KEY", isNew))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only an OK result with data ends this screen; a cancelled set creation leaves the
            // user on the list.
            CREATE_SET_REQUEST_CODE -> if (resultCode == Activity.RESULT_OK && data != null) {
                CreateSetActivity.getResult(data)?.let { finishWith(it.first, true) }
            }
            LOGIN_REQUEST_CODE -> {
                // An OK result with a token completes the pending login Single; a cancel, missing
                // data or missing token fails it with UserCancelled instead.
                LoginActivity.getResult(data)?.takeIf { resultCode == Activity.RESULT_OK }?.let {
                    loginResultSubject.onNext(it)
                    loginResultSubject.onCompleted()
                } ?: loginResultSubject.onError(AuthorizationError.UserCancelled)
            }
        }
    }
}

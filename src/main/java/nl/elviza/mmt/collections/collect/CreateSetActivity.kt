/*
 * Lets the user name a new art set for one artwork, with an optional crop, and hands the request
 * to CreateSetPresenter. The created set goes back to the caller as an activity result. The object
 * number and crop come from the launching intent and are echoed back in addSuccessful, so
 * getResult can rebuild them on the caller's side. When the presenter needs a login, presentLogin
 * starts LoginActivity and returns a Single that onActivityResult later completes or fails through
 * loginResultSubject.
 */
package nl.elviza.mmt.collections.collect

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import java.util.UUID
import kotlin.LazyThreadSafetyMode
import nl.elviza.core.domain.ArtSet
import nl.elviza.core.domain.Rect
import nl.elviza.core.presenters.CreateSetPresenter
import nl.elviza.core.presenters.CreateSetView
import nl.elviza.core.services.AuthorizationError
import nl.elviza.core.services.RijksError
import nl.elviza.core.services.UserToken
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksMvpActivity
import nl.elviza.mmt.collections.login.LoginActivity
import nl.elviza.mmt.databinding.ActivityCreateSetBinding
import nl.elviza.mmt.injector
import nl.elviza.mmt.view.presentErrorSnackbar
import org.jetbrains.anko.backgroundResource
import rx.Single
import rx.subjects.PublishSubject

class CreateSetActivity : RijksMvpActivity<ActivityCreateSetBinding, CreateSetPresenter>(), CreateSetView, Injector by injector {

    companion object {
        /**
         * Returns null unless both the set and the object number are present, while the crop stays
         * optional: an intent with a set and object number "abc" but no crop yields Triple(set,
         * "abc", null).
         */
        fun getResult(data: Intent): Triple<ArtSet, String, Rect?>? {
            val set = data.getSerializableExtra("ART_SET_KEY") as? ArtSet
            val objectNumber = data.getSerializableExtra("ART_OBJECT_NUMBER_KEY") as? String
            val rect = data.getSerializableExtra("CROP_RECT_KEY") as? Rect

            return if (set != null && objectNumber != null) {
                Triple(set, objectNumber, rect)
            } else null
        }
    }

    override lateinit var binding: ActivityCreateSetBinding

    /**
     * Each login request gets a new subject, which carries the login result back to the Single
     * given to the presenter.
     */
    private var loginResultSubject = PublishSubject.create<UserToken>()
    /**
     * Read once from the launching intent; if it is absent, tapping the add button does nothing.
     */
    private val objectNumber by lazy { intent.getStringExtra("ART_OBJECT_NUMBER_KEY") }
    private val crop by lazy { intent.getSerializableExtra("CROP_RECT_KEY") as? Rect }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding(ActivityCreateSetBinding.inflate(layoutInflater))
        binding.close.setOnClickListener {
            setResult(Activity.RESULT_CANCELED)
            finish()
        }

        binding.addToNewSetButton.setOnClickListener {
            val name = binding.inputName.text.toString()
            objectNumber?.also { presenter.addNewUserSet(name, it, crop) }
        }
    }

    override fun createPresenter(id: UUID): CreateSetPresenter {
        val loginReason = getString(R.string.login_reason_save)
        return CreateSetPresenter(id, loginReason, rijksService)
    }

    override fun addSuccessful(artSet: ArtSet) {
        val data = Intent().apply {
            putExtra("ART_SET_KEY", artSet)
            putExtra("ART_OBJECT_NUMBER_KEY", objectNumber)
            putExtra("CROP_RECT_KEY", crop)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun presentLoadingState(loading: Boolean) {
        binding.progressBar.isVisible = loading
    }

    /**
     * Each call makes a fresh subject, so a Single handed out earlier stays tied to the old
     * subject and gets no later result. PublishSubject does not replay, so the presenter receives
     * the token only if it subscribed before processActivityResult runs.
     */
    override fun presentLogin(loginReason: String): Single<UserToken> {
        loginResultSubject = PublishSubject.create<UserToken>()
        LoginActivity.startForResult(this, loginReason)
        return loginResultSubject.toSingle()
    }

    override fun presentError(error: Throwable, retryAction: (() -> Unit)?) {
        if (error is RijksError.UserInputInvalid) {
            // In this case we need to show which field was invalid
            binding.inputName.backgroundResource = R.drawable.textfield_error_background
        }

        // The message of the snackbar that is shown is also passed to rijksAnal.logError.
        presentErrorSnackbar(error, retryAction = retryAction).also { rijksAnal.logError(it.message) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 973 is routed to the login handling; any other result goes no further
        // than the superclass.
        if (requestCode == 973) {
            processActivityResult(requestCode, resultCode, data)
        }
    }

    fun processActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            973 -> {
                // A cancelled login, missing data or an unreadable LoginActivity result all fall
                // through to the UserCancelled error, so for this request code the Single ends
                // either way.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    LoginActivity.getResult(data)?.let {
                        loginResultSubject.onNext(it)
                        // toSingle emits the token only once the subject completes, and the return
                        // skips the error below.
                        loginResultSubject.onCompleted()
                        return
                    }
                }
                loginResultSubject.onError(AuthorizationError.UserCancelled)
            }
        }
    }
}

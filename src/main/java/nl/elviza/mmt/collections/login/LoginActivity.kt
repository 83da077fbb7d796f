/*
 * Shows a sign-in screen that takes email and password or Facebook login and returns a user token
 * to the activity that started it. Callers launch it with startForResult and read the outcome with
 * getResult. Both login paths go through the view model, whose loginState is observed in onCreate.
 * A delivered token finishes the activity with RESULT_OK, and the close button finishes it with
 * RESULT_CANCELED. Facebook results arrive only because onActivityResult forwards them to the
 * callback manager registered on the button.
 */
package nl.elviza.mmt.collections.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import nl.elviza.core.services.LoginCredentials
import nl.elviza.core.services.UserToken
import nl.elviza.core.services.json.getCollectionApiLanguage
import nl.elviza.mmt.Injector
import nl.elviza.mmt.R
import nl.elviza.mmt.RijksActivity
import nl.elviza.mmt.databinding.ActivityLoginBinding
import nl.elviza.mmt.extensions.toSpanned
import nl.elviza.mmt.injector
import nl.elviza.mmt.withProgressAndErrorPresenter
import org.jetbrains.anko.browse
import org.jetbrains.anko.intentFor
import kotlin.LazyThreadSafetyMode

class LoginActivity : RijksActivity(), Injector by injector {

    /**
     * NONE skips synchronization, since this view model is used only from onCreate and UI
     * callbacks. The factory builds LoginViewModel with no arguments, and the provider keeps the
     * same instance across configuration changes.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = LoginViewModel() as T
        }).get(LoginViewModel::class.java)
    }
    private lateinit var binding: ActivityLoginBinding
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * A missing extra is logged as an error rather than thrown, and the null then reaches
     * loginReasonTv as empty text.
     */
    private val loginReason: String? by lazy {
        intent.getStringExtra(LOGIN_REASON_KEY).apply {
            if (this == null) {
                Tolbaaken.logger?.let {
                    Tolbaaken.log(it, null, "login activity requires a login reason", null, TolbaakenLogLevel.Error)
                }
            }
        }
    }

    private fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * The field contents are sent as typed; this method does no trimming or empty check.
     */
    private fun loginClick() {
        viewModel.login(LoginCredentials(binding.email.text.toString(), binding.password.text.toString()))
    }

    /**
     * The token is stored under USER_TOKEN_KEY, which is the key getResult reads back.
     */
    private fun loginSucceeded(token: UserToken) {
        val resultIntent = Intent()
        resultIntent.putExtra(USER_TOKEN_KEY, token)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    // The Facebook SDK needs the activity result to complete its login flow
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.loginReasonTv.text = loginReason
        with(binding) {
            // The keyboard's SEND action triggers the same login as the button. Returning true
            // consumes that action, and returning false leaves other actions to their default
            // handling.
            password.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    loginClick()
                    true
                } else {
                    false
                }
            }
            loginBtn.setOnClickListener { loginClick() }
            close.setOnClickListener { cancel() }
            forgotPassword.setOnClickListener {
                browse("https://www.elviza.nl/${rijksService.preferredLocale.getCollectionApiLanguage()}/rijksstudio")
            }
            register.setOnClickListener {
                browse("https://www.elviza.nl/${rijksService.preferredLocale.getCollectionApiLanguage()}/rijksstudio")
            }
            fbLoginButton.setPermissions("email")
            // This replaces the manager created when the field was initialized, so the one
            // registered with the button is the one onActivityResult forwards to.
            callbackManager = CallbackManager.Factory.create()
            fbLoginButton.registerCallback(callbackManager, object: FacebookCallback<LoginResult> {
                override fun onCancel() {
                    Tolbaaken.logger?.let {
                        Tolbaaken.log(it, null, "Facebook login cancelled", null, TolbaakenLogLevel.Info)
                    }
                }
                override fun onError(exception: FacebookException) {
                    viewModel.facebookLoginFailure(exception)
                }
                override fun onSuccess(loginResult: LoginResult) {
                    viewModel.facebookLoginSuccess(loginResult)
                }
            })
            loginFacebookWarningTv.text = getString(R.string.permission_message).toSpanned()
            // Linkify turns URLs and similar text into links, and LinkMovementMethod is needed for
            // taps on them to open.
            Linkify.addLinks(loginFacebookWarningTv, Linkify.ALL)
            loginFacebookWarningTv.movementMethod = LinkMovementMethod.getInstance()
            // Errors are passed to viewModel.rijksAnal.logError. Each token the chain delivers
            // goes to loginSucceeded, which ends the activity.
            viewModel.loginState
                .withProgressAndErrorPresenter(this@LoginActivity) { viewModel.rijksAnal.logError(it) }
                .showProgressDialog(this@LoginActivity)
                .observe(this@LoginActivity::loginSucceeded)
        }
    }

    companion object {
        private const val USER_TOKEN_KEY = "USER_TOKEN_KEY"
        private const val LOGIN_REASON_KEY = "LOGIN_REASON_KEY"
        private const val LOGIN_REQUEST_CODE = 973

        /**
         * The reason string becomes the text of loginReasonTv. Starting for a result lets this
         * activity's setResult reach the caller's onActivityResult.
         */
        fun startForResult(activity: Activity, loginReason: String) {
            activity.startActivityForResult(activity.intentFor<LoginActivity>(
                LOGIN_REASON_KEY to loginReason
            ), LOGIN_REQUEST_CODE)
        }

        /**
         * Returns null when data is null, the extra is absent, or the extra is not a UserToken;
         * this covers the cancel path, which sets no intent.
         */
        fun getResult(data: Intent?): UserToken? = (data?.getSerializableExtra(USER_TOKEN_KEY)) as? UserToken
    }

}

/*
 * Logs in through LoginActivity with the user "visitor" and a given password, and checks both
 * outcomes. With the known password, the activity finishes with RESULT_OK and a result holding an
 * access token. With a wrong password, it stays open and shows the error_unknown string in a
 * dialog. Both tests share login, which fills in the form, clicks, and polls until one of those
 * outcomes shows.
 */
package nl.elviza.mmt.collections

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Login by e-mail and password against the stand-in server, from LoginActivity's intent. */
@RunWith(AppTestRunner::class)
class LoginActivityTest {

    /**
     * Returns the activity whether it finished, showed a dialog or ran out of time, so each test
     * asserts the outcome it expects.
     */
    private fun login(password: String): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("LOGIN_REASON_KEY", "Collect")
        val activity = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.email)!!.setText("visitor")
        activity.findViewById<EditText>(R.id.password)!!.setText(password)
        activity.findViewById<Button>(R.id.login_btn)!!.performClick()
        val end = System.currentTimeMillis() + 10_000
        // The loop stops at whichever comes first: the activity finishing, a dialog with a message
        // view, or 10 000 ms. idle() runs posted main-thread work, and the 20 ms sleep lets the
        // server's answer arrive on other threads.
        while (!activity.isFinishing && ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
        return activity
    }

    @Test
    fun knownUserGetsUserToken() {
        val activity = login("museum2024")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(LoginActivity.getResult(shadowOf(activity).resultIntent)!!.accessToken != null)
    }

    @Test
    fun wrongPasswordShowsTheLoginError() {
        val activity = login("wrong")
        assertFalse(activity.isFinishing)
        // The dialog's android.R.id.message must hold exactly the error_unknown string.
        assertEquals(activity.getString(R.string.error_unknown), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message)!!.text.toString())
    }
}

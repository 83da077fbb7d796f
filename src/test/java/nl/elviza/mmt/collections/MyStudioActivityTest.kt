/*
 * Logs the user "visitor" in through the injector's service, then opens MyStudioActivity for user
 * 7. The studio must show "visitor" as its name and the set "My favourites" in its list, but not
 * "Museum highlights". The login must finish first, since the studio is opened for the user id
 * that the login sets.
 */
package nl.elviza.mmt.collections

import android.content.Intent
import android.view.View
import android.widget.TextView
import nl.elviza.core.domain.UserProfile
import nl.elviza.core.services.LoginCredentials
import nl.elviza.core.services.json.CollectionLanguage
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.studio.MyStudioActivity
import nl.elviza.mmt.injector
import nl.elviza.mmt.texts
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import rx.schedulers.Schedulers

/** My studio, from MyStudioActivity's intent, once the known user has logged in, against the stand-in server. */
@RunWith(AppTestRunner::class)
class MyStudioActivityTest {

    @Test
    fun loggedInUserSeesHisStudioWithHisSets() {
        // The login the collection screens ask for when the service holds no user token (CollectActivity's path)
        val login = injector.rijksService.userSets(CollectionLanguage.en) {
            // The lambda passed to userSets obtains the token from these credentials; after it
            // runs, the service's currentUserId must read 7.
            injector.authenticationService.fetchAccessTokenFromApi(LoginCredentials("visitor", "museum2024"))
        }.subscribeOn(Schedulers.io()).toObservable().toBlocking().toFuture()
        waitUntil { login.isDone }
        assertEquals(7L, injector.rijksService.currentUserId)

        // The profile id 7 matches the currentUserId asserted above.
        val intent = Intent(RuntimeEnvironment.getApplication(), MyStudioActivity::class.java).putExtra("STUDIO_USER_KEY", UserProfile(7, "visitor", null))
        val activity = Robolectric.buildActivity(MyStudioActivity::class.java, intent).setup().get()
        val list = activity.findViewById<View>(R.id.waterfall_recycler_view)!!
        waitUntil { "My favourites" in texts(list) }
        assertEquals("visitor", activity.findViewById<TextView>(R.id.studio_name)!!.text.toString())
        assertFalse("Museum highlights" in texts(list))
    }
}

/*
 * Checks the permission screen under Robolectric, with PermissionsHost holding the fragment and
 * recording the request it hands back through onPermissionsSet. The fragment is opened with a
 * request for GoToHomeFragment. The test checks what each button asks for, then grants location
 * and afterwards Bluetooth, pausing and resuming the activity after each grant. It expects the
 * request back only after the second grant.
 */
package nl.elviza.mmt.tours.permissions

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.time.Duration
import nl.elviza.core.domain.TourLabels
import nl.elviza.core.navigation.NavigationContainer
import nl.elviza.core.navigation.TourNavigationRequest
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.injector
import nl.elviza.mmt.tours.goTo.home.GoToHomeFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host a container gives the screen: it takes the request to go on with once permissions are set. */
class PermissionsHost : AppCompatActivity(), PermissionsFragment.Callbacks {
    /**
     * Stays null until onPermissionsSet runs, and the asserts read it to see whether the screen
     * has let the user go on.
     */
    var goOnWith: TourNavigationRequest? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_Rijks)
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.main_child_container })
    }
    override fun onPermissionsSet(navigationToStartAfterPermissions: TourNavigationRequest?) { goOnWith = navigationToStartAfterPermissions }
}

/** The permission screen, started as MapFragment starts it (createInstance(createArguments(...))). */
@RunWith(AppTestRunner::class)
class PermissionsFragmentTest {
    @Test
    fun asksForWhatIsMissingAndGoesOnWhenGranted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        // Labels are keyed by the enum's ordinal, and only the permission description is given.
        injector.tourLabelsProvider.setTourLabelsMap(hashMapOf(TourLabels.PERMISSION_DESCRIPTION.ordinal to "Allow location"))
        val next = TourNavigationRequest(NavigationContainer.GOTO, GoToHomeFragment::class, Bundle())
        // The controller is kept so the activity can be paused and resumed later.
        val controller = Robolectric.buildActivity(PermissionsHost::class.java).setup()
        val host = controller.get()
        host.supportFragmentManager.beginTransaction().replace(R.id.main_child_container,
            PermissionsFragment.createInstance(PermissionsFragment.createArguments(next))).commitNow()
        // Runs main-looper work due within the next 300 ms of the shadow clock, delayed posts
        // included.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) }
        idle()
        assertNull(host.goOnWith)

        host.findViewById<android.view.View>(R.id.location_button)!!.performClick()
        // The shadow activity records the latest requestPermissions call. Arrays are compared in
        // order, so Bluetooth connect must come before scan.
        assertArrayEquals(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), shadowOf(host).lastRequestedPermission.requestedPermissions)
        host.findViewById<android.view.View>(R.id.bluetooth_button)!!.performClick()
        assertArrayEquals(arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),
            shadowOf(host).lastRequestedPermission.requestedPermissions)

        // Location alone is not enough; with Bluetooth's permissions too, returning to the screen goes on
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting through the shadow application answers no permission request, so pausing and
        // resuming is what makes the screen look again.
        controller.pause().resume(); idle()
        assertNull(host.goOnWith)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        controller.pause().resume(); idle()
        assertEquals(next, host.goOnWith)
    }
}

/*
 * Checks SDK initialization against the stub server. The stub key enables positioning, routing and
 * maps and loads the Default style and the Museum map. A wrong key under another customer fails
 * with "Invalid API key" and leaves the SDK uninitialized.
 */
package com.dalrovex.sdk

import com.dalrovex.StubSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinSDKTest {
    /**
     * Starts the stub server on each call, then waits for the initialize callback and returns its
     * success and exception as a pair.
     */
    private fun init(key: String, customer: String = "museum") = StubSdk.start().let {
        StubSdk.await<Pair<Boolean, Exception?>> { done -> MovinSDK.initialize(customer, key, RuntimeEnvironment.getApplication()) { ok, e -> done(ok to e) } }
    }

    @Test
    fun initializeLoadsServicesStylesAndMapsAndRefusesUnknownKey() {
        MovinSDK.reset()
        assertEquals(true to null, init(StubSdk.KEY))
        assertTrue(MovinSDK.getServiceSupported(MovinSDK.MOVIN_SERVICE_POSITIONING or MovinSDK.MOVIN_SERVICE_ROUTING or MovinSDK.MOVIN_SERVICE_MAPS))
        assertNotNull(MovinSDK.getStyle("Default"))
        assertEquals("Museum", MovinSDK.getMap(StubSdk.MAP_ID).name)

        val (ok, e) = init("wrong-key", "uncached")
        assertFalse(ok)
        assertEquals("Invalid API key", e!!.message)
        assertFalse(MovinSDK.isInitialized())
    }
}

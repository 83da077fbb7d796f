/*
 * Test scaffolding for the SDK. manager starts the stub server, clears the SDK's static state and
 * builds a MovinManager. mapData waits for that manager's map. advertise and hearing play beacon
 * scans through the shadowed scanner. await turns a callback into a return value while running the
 * main looper.
 */
package com.dalrovex

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.os.Looper
import android.os.SystemClock
import com.dalrovex.sdk.MovinSDK
import java.nio.ByteBuffer
import com.dalrovex.caching.MovinCacheProtocol
import nl.q42.movin_manager.BeaconAlgorithm
import nl.q42.movin_manager.Config
import nl.q42.movin_manager.MapData
import nl.q42.movin_manager.MapText
import nl.q42.movin_manager.MovinManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import stubs.server.StubServer

/** The SDK pointed at the stub server, and the map data as MovinManager joins it. */
object StubSdk {
    const val KEY = "stub-movin-key"
    const val MAP_ID = "58b81792c33f8b51512a47aa"
    const val UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e"

    fun start() = System.setProperty("museum.server", StubServer.start())

    /** Each test is a fresh app process: the SDK's singletons (scanner, proximity engine) start anew. */
    fun manager(): MovinManager {
        start()
        MovinSDK.reset()
        // The static proximityEngine field is also nulled by reflection, so no engine from an
        // earlier test carries into this one.
        MovinSDK::class.java.getDeclaredField("proximityEngine").apply { isAccessible = true }.set(null, null)
        shadowOf(bluetooth()).setEnabled(true)
        return MovinManager(Config("museum", KEY, MovinCacheProtocol.standard(), MapText("", ""), BeaconAlgorithm.RouteBased),
            RuntimeEnvironment.getApplication(), { Locale.ENGLISH })
    }

    /**
     * The default argument builds a new manager, so each call without one restarts the server and
     * resets the SDK.
     */
    fun mapData(manager: MovinManager = manager()): MapData = await { done -> manager.rijksMap.subscribe({ done(it) }, { throw it }) }

    fun bluetooth(): BluetoothAdapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager::class.java)!!.adapter

    /** iBeacon advertisements (uuid UUID, major 100, minor -> rssi) through Robolectric's BLE scanner shadow. */
    fun advertise(beacons: Map<Int, Int>) = beacons.forEach { (minor, rssi) ->
        val id = java.util.UUID.fromString(UUID)
        // The 30 bytes are filled exactly: 9 header bytes, 16 for the UUID's two longs, 2 each for
        // major 100 and the minor, and 1 final byte.
        val record = ByteBuffer.allocate(30).put(byteArrayOf(2, 1, 6, 26, -1, 0x4C, 0, 2, 0x15))
            .putLong(id.mostSignificantBits).putLong(id.leastSignificantBits).putShort(100).putShort(minor.toShort()).put(-59).array()
        // The minor becomes the address's last byte, so minor 3 is 00:11:22:33:44:03 and each
        // beacon shows up as its own device.
        val device = bluetooth().getRemoteDevice("00:11:22:33:44:%02X".format(minor))
        shadowOf(bluetooth().bluetoothLeScanner).scanCallbacks.forEach {
            it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(device, ScanRecord.parseFromBytes(record), rssi, SystemClock.elapsedRealtimeNanos()))
        }
    }

    /** [await] while the beacons are heard, once a second. */
    fun <T> hearing(beacons: Map<Int, Int>, call: ((T) -> Unit) -> Unit): T {
        val heard = AtomicBoolean()
        // The advertiser needs its own thread because await keeps the test thread busy idling the
        // looper. The flag set in finally stops it whether await answers or throws.
        Thread { while (!heard.get()) { advertise(beacons); Thread.sleep(1000) } }.start()
        return try { await(20, call) } finally { heard.set(true) }
    }

    /** Starts [call], idles the main looper until it reports, at most [seconds]. */
    fun <T> await(seconds: Long = 15, call: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        call { result = it; latch.countDown() }
        val end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds)
        // Polling every 20 ms lets work posted to the main looper run, which a blocked test thread
        // would never do. Past the deadline, check throws IllegalStateException.
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.nanoTime() < end) { "no answer in $seconds s" }
        }
        @Suppress("UNCHECKED_CAST") return result as T
    }
}

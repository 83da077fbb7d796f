package com.dalrovex.movinsdk_googlemaps

import android.os.Looper
import com.dalrovex.StubSdk
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.tan
import kotlin.math.cos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The Google map host, which doesn't render here: its delegates answer neutrally, the camera follows the updates. */
class MapHost : InvocationHandler {
    val calls = mutableListOf<String>()
    var camera = CameraPosition(LatLng(0.0, 0.0), 2f, 0f, 0f)
    fun <T> of(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), this))

    override fun invoke(proxy: Any, m: Method, args: Array<out Any?>?): Any? {
        val a = args.orEmpty()
        synchronized(calls) { calls += m.name }
        return when (m.name) {
            "getCameraPosition" -> camera
            "moveCamera" -> { camera = ObjectWrapper.unwrap(a[0] as IObjectWrapper) as CameraPosition; null }
            "newLatLngBounds" -> ObjectWrapper.wrap(CameraPosition((a[0] as LatLngBounds).center, 19f, 0f, 0f))
            "getVisibleRegion" -> camera.target.let { t ->
                val b = LatLngBounds(LatLng(t.latitude - 0.0005, t.longitude - 0.0005), LatLng(t.latitude + 0.0005, t.longitude + 0.0005))
                VisibleRegion(b.southwest, LatLng(b.southwest.latitude, b.northeast.longitude), LatLng(b.northeast.latitude, b.southwest.longitude), b.northeast, b)
            }
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === a[0]
            else -> when {
                m.returnType == String::class.java -> "${m.name}-${calls.size}"
                m.returnType.isPrimitive && m.returnType != Void.TYPE -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.returnType, 1), 0)
                m.returnType.isInterface -> of(m.returnType)
                else -> null
            }
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinSupportMapFragmentTest {
    @Test
    fun fragmentShowsTheMapFloorsTilesMarkersAndLabels() {
        val data = StubSdk.mapData()
        val host = MapHost()
        CameraUpdateFactory.zza(host.of(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(host.of(zzi::class.java))
        val fragment = MovinSupportMapFragment()
        fragment.initialize(GoogleMap(host.of(IGoogleMapDelegate::class.java)), null)
        assertTrue("addTileOverlay" in host.calls)

        fragment.setMovinMap(data.map)
        StubSdk.await<Unit> { done -> Thread { while (fragment.tileProvider == null) Thread.sleep(20); done(Unit) }.start() }
        assertEquals(data.mapLayer, fragment.movinMapLayer)
        fragment.setFloor(1.0)
        assertEquals(1.0, fragment.floor, 0.0)
        fragment.fitToMap()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(data.map.geometry.contains(com.dalrovex.geojson.GeoLatLng(host.camera.target.latitude, host.camera.target.longitude)))

        val renderers = StubSdk.await<List<MovinGMSImageRenderer>> { done ->
            Thread { while (fragment.imageRendererManager.renderers.map { it.javaClass }.toSet().size < 2) Thread.sleep(50); done(fragment.imageRendererManager.renderers) }.start()
        }
        assertEquals(setOf("Entrance Hall", "Gallery of Ships", "Portrait Gallery", "Hall of Honour", "Night Gallery"), renderers.mapNotNull { (it as? MovinGMSLabel)?.text }.toSet())
        StubSdk.await<Unit> { done -> Thread { while ("addGroundOverlay" !in synchronized(host.calls) { host.calls.toList() }) Thread.sleep(50); done(Unit) }.start() }

        val t = host.camera.target
        val n = 1 shl 19
        val x = ((t.longitude + 180) / 360 * n).toInt()
        val y = ((1 - ln(tan(Math.toRadians(t.latitude)) + 1 / cos(Math.toRadians(t.latitude))) / PI) / 2 * n).toInt()
        assertNotEquals(TileProvider.NO_TILE, fragment.tileLayer.getTile(x, y, 19))
    }
}

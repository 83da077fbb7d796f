/*
 * Runs the Google Maps fragment with no real map behind it. MapHost is one InvocationHandler
 * standing in for every map delegate: it logs each method name in calls, keeps a CameraPosition
 * that moveCamera replaces, and projects points flatly around it. The tests hand its proxies to
 * the factories and to GoogleMap, give the fragment the stub map, and then poll on background
 * threads for tiles, renderers and overlays while StubSdk.await idles the main looper.
 */
package com.dalrovex.movinsdk_googlemaps

import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import com.dalrovex.StubSdk
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.maps.zzi
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapFragmentDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzat
import com.google.android.gms.maps.internal.zzcc
import com.google.android.gms.maps.internal.zzf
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
    /**
     * Appended under synchronized(calls); the test's polling thread reads it under the same lock.
     */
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
                // A square 0.001 degrees wide around the target, given as near-left, near-right,
                // far-left and far-right corners plus the bounds.
                VisibleRegion(b.southwest, LatLng(b.southwest.latitude, b.northeast.longitude), LatLng(b.northeast.latitude, b.southwest.longitude), b.northeast, b)
            }
            // A flat projection around the camera's target, 10^6 px a degree
            "toScreenLocation" -> (a[0] as LatLng).let { ObjectWrapper.wrap(Point(((it.longitude - camera.target.longitude) * 1e6).toInt(), ((camera.target.latitude - it.latitude) * 1e6).toInt())) }
            "fromScreenLocation" -> (ObjectWrapper.unwrap(a[0] as IObjectWrapper) as Point).let { LatLng(camera.target.latitude - it.y / 1e6, camera.target.longitude + it.x / 1e6) }
            // The map "renders" on the next turn of the main looper
            "setOnMapLoadedCallback" -> (a[0] as? zzap)?.let { Handler(Looper.getMainLooper()).post { it.zzb() }; null }
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === a[0]
            else -> when {
                // Unanswered methods get neutral values: a string that is unique per call, built
                // from the name and the call count, such as getId-7.
                m.returnType == String::class.java -> "${m.name}-${calls.size}"
                // A one-element array of a primitive type holds that type's zero, so int gives 0
                // and boolean gives false; void is excluded and answers null.
                m.returnType.isPrimitive && m.returnType != Void.TYPE -> java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(m.returnType, 1), 0)
                // Any other interface gets a new proxy of this same host, so returned delegates
                // also log into calls.
                m.returnType.isInterface -> of(m.returnType)
                else -> null
            }
        }
    }

    /** The Google map host: Play services' map creator answers through MapHost, so GoogleMap's content runs. */
    fun installAsMapCreator(view: () -> View) {
        // The answer lambda handles the names it knows; a null answer falls through to
        // MapHost.invoke.
        fun <T> proxy(type: Class<T>, answer: (String, Array<out Any?>) -> Any?): T = type.cast(
            Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { p, m, a -> answer(m.name, a.orEmpty()) ?: invoke(p, m, a) })
        // A MapView's or a SupportMapFragment's map
        fun <T> map(type: Class<T>) = proxy(type) { name, a ->
            when (name) {
                "getView", "onCreateView" -> ObjectWrapper.wrap(view())
                "getMapAsync" -> (a[0] as zzat).zzb(of(IGoogleMapDelegate::class.java))
                else -> null
            }
        }
        val creator = proxy(zzf::class.java) { name, _ ->
            when (name) {
                "zzg" -> map(IMapViewDelegate::class.java)
                "zzf" -> map(IMapFragmentDelegate::class.java)
                "zze" -> proxy(ICameraUpdateFactoryDelegate::class.java) { update, u ->
                    when (update) {
                        "newCameraPosition" -> ObjectWrapper.wrap(u[0] as CameraPosition)
                        "newLatLngZoom" -> ObjectWrapper.wrap(CameraPosition(u[0] as LatLng, u[1] as Float, 0f, 0f))
                        else -> null
                    }
                }
                "zzj" -> of(zzi::class.java)
                else -> null
            }
        }
        // Writes creator into zzcc's static zzc field by reflection; the creator only takes effect
        // once this field is set.
        zzcc::class.java.getDeclaredField("zzc").apply { isAccessible = true }.set(null, creator)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinSupportMapFragmentTest {
    @Test
    fun fragmentShowsTheMapFloorsTilesMarkersAndLabels() {
        val data = StubSdk.mapData()
        val host = MapHost()
        // The factories get host proxies before any map work, so camera updates and bitmap
        // descriptors built during the test are answered by the host.
        CameraUpdateFactory.zza(host.of(ICameraUpdateFactoryDelegate::class.java))
        BitmapDescriptorFactory.zza(host.of(zzi::class.java))
        val fragment = MovinSupportMapFragment()
        fragment.initialize(GoogleMap(host.of(IGoogleMapDelegate::class.java)), null)
        // Initializing with a GoogleMap is enough to add the tile overlay, before any map data is
        // set.
        assertTrue("addTileOverlay" in host.calls)

        fragment.setMovinMap(data.map)
        // The tile provider appears asynchronously. A background thread polls for it every 20 ms
        // while await idles the main looper, and the wait fails after 15 s.
        StubSdk.await<Unit> { done -> Thread { while (fragment.tileProvider == null) Thread.sleep(20); done(Unit) }.start() }
        assertEquals(data.mapLayer, fragment.movinMapLayer)
        fragment.setFloor(1.0)
        assertEquals(1.0, fragment.floor, 0.0)
        fragment.fitToMap()
        shadowOf(Looper.getMainLooper()).idle()
        // The target can only fall inside the map geometry if fitToMap moved the camera away from
        // its (0,0) start.
        assertTrue(data.map.geometry.contains(com.dalrovex.geojson.GeoLatLng(host.camera.target.latitude, host.camera.target.longitude)))

        val renderers = StubSdk.await<List<MovinGMSImageRenderer>> { done ->
            Thread { while (fragment.imageRendererManager.renderers.map { it.javaClass }.toSet().size < 2) Thread.sleep(50); done(fragment.imageRendererManager.renderers) }.start()
        }
        assertEquals(setOf("Entrance Hall", "Gallery of Ships", "Portrait Gallery", "Hall of Honour", "Night Gallery"), renderers.mapNotNull { (it as? MovinGMSLabel)?.text }.toSet())
        StubSdk.await<Unit> { done -> Thread { while ("addGroundOverlay" !in synchronized(host.calls) { host.calls.toList() }) Thread.sleep(50); done(Unit) }.start() }

        val t = host.camera.target
        // Standard Web Mercator tile coordinates of the camera target at zoom 19, with n = 2^19 =
        // 524288 tiles per side; for example, longitude 0 gives x = 262144.
        val n = 1 shl 19
        val x = ((t.longitude + 180) / 360 * n).toInt()
        val y = ((1 - ln(tan(Math.toRadians(t.latitude)) + 1 / cos(Math.toRadians(t.latitude))) / PI) / 2 * n).toInt()
        assertNotEquals(TileProvider.NO_TILE, fragment.tileLayer.getTile(x, y, 19))
    }

    @Test
    fun aFloorSetBeforeTheMapIsReadyIsKept() {
        val data = StubSdk.mapData()
        // No MapHost and no initialize here, so the fragment has no GoogleMap yet; the floor set
        // below must still be reported after idling.
        val fragment = MovinSupportMapFragment()
        fragment.setMovinMap(data.map)
        StubSdk.await<Unit> { done -> Thread { while (fragment.tileProvider == null) Thread.sleep(20); done(Unit) }.start() }
        fragment.setFloor(1.0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1.0, fragment.floor, 0.0)
    }
}

/*
 * Checks what the stubbed SDK gives a manager: map data with its floors, entities, navigation
 * nodes, beacons, tile layer and space lookup by name, and the SDK's translation of %n templates
 * in English and Dutch.
 */
package nl.q42.movin_manager

import com.dalrovex.StubSdk
import com.dalrovex.sdk.MovinSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A plain Application is configured, so the app's own Application class is not created for this
 * test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MovinManagerTest {
    @Test
    fun mapDataEntitiesFloorsNodesBeaconsManifestAndTranslations() {
        val manager = StubSdk.manager()
        val data = StubSdk.mapData(manager)
        assertSame(manager.config.cacheProtocol, MovinSDK.getCacheProtocol(MovinSDK.MOVIN_CACHEABLE_DATA_MAP_DATA))
        val map = data.map
        assertEquals(listOf("Ground floor", "First floor"), map.floors.map { it.name })
        assertTrue(map.entities.any { it.subType.name == "Gallery" && it.name == "Gallery of Ships" })
        assertEquals(9, map.navigationNodes.size)
        assertEquals(9, map.beacons.size)
        assertEquals(data.tileManifest.defaultLayer, data.mapLayer)
        assertEquals("Hall of Honour", data.spaceEntityForName("Hall of Honour")?.name)
        val i18n = MovinSDK.getInternationalization()
        assertEquals("Walk to the stairs", i18n.translate("Walk to the %1", listOf("stairs")))
        // The language is set on the object the SDK returned, so the translations that follow come
        // out in Dutch.
        i18n.activeLanguage = "nl"
        assertEquals("Neem de lift naar Eerste verdieping", i18n.translate("Take the %1 to %2", listOf("lift", "Eerste verdieping")))
        assertEquals("Zaal van de schepen", i18n.translate("room.0.2", null))
        // Text with no translation comes back unchanged, a bare % included, and with null
        // arguments %1 stays as written.
        assertEquals("50% off", i18n.translate("50% off", null))
        assertEquals("Floor %1", i18n.translate("Floor %1", null))
    }
}

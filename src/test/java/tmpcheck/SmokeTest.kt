package tmpcheck
import android.app.Application
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmokeTest {
    @Test fun res() {
        val c = RuntimeEnvironment.getApplication()
        assertEquals("Back", c.getString(0x7f13001d + (2131951671 - 2131951645)))
        assertEquals(0xFFD4202A.toInt(), c.getColor(2131099677))
    }
}

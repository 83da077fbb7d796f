/*
 * Opens StreamActivity and waits until its list shows the set "Museum highlights", the artwork
 * "Ships in a Storm" and the caption "Jan Kloeg, 1641", then expects "My favourites" to be absent
 * from the list.
 */
package nl.elviza.mmt.collections

import android.view.View
import nl.elviza.mmt.AppTestRunner
import nl.elviza.mmt.R
import nl.elviza.mmt.collections.stream.StreamActivity
import nl.elviza.mmt.texts
import nl.elviza.mmt.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/** The art stream, from StreamActivity's intent, against the stand-in server. */
@RunWith(AppTestRunner::class)
class StreamActivityTest {

    @Test
    fun streamListsItsSetsAndArtworksButNoSetOfFewerThanThreeWorks() {
        val list = Robolectric.buildActivity(StreamActivity::class.java).setup().get().findViewById<View>(R.id.waterfall_recycler_view)!!
        // The list loads asynchronously, so all three texts are awaited together before the
        // absence is checked.
        waitUntil { texts(list).containsAll(listOf("Museum highlights", "Ships in a Storm", "Jan Kloeg, 1641")) }
        assertFalse("My favourites" in texts(list))
    }
}

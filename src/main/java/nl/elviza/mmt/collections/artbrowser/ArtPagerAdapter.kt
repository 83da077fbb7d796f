/*
 * Gives a ViewPager one ArtFragment per artwork, position i mapping to artObjects[i]; off-screen
 * fragments may be destroyed and rebuilt through getItem.
 */
package nl.elviza.mmt.collections.artbrowser

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import nl.elviza.core.domain.Artwork
import nl.elviza.mmt.collections.art.ArtFragment

internal class ArtPagerAdapter(
    private val artObjects: List<Artwork>,
    fm: FragmentManager
) : FragmentStatePagerAdapter(fm) {

    override fun getItem(i: Int): ArtFragment = ArtFragment.create(i, artObjects[i])
    override fun getCount() = artObjects.size
}

/*
 * Supplies one pager page per tour browser item, building each page's fragment through the
 * injected factory. It also tracks which fragment the pager currently shows, so callers can reach
 * that page through currentFragment.
 */
package nl.elviza.mmt.tours.browser

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import nl.elviza.mmt.tours.browser.contentviews.TourBrowserItemFragment
import nl.elviza.mmt.tours.browser.viewdata.TourBrowserItem

class BrowserAdapter(
    val items: List<TourBrowserItem>,
    fm: FragmentManager,
    private val tourBrowserItemFragmentFactory: TourBrowserItemFragmentFactory
) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Fragment {
        return tourBrowserItemFragmentFactory.create(items[position], position)
    }

    var currentFragment: TourBrowserItemFragment? = null
        private set

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // A primary object of any other type sets currentFragment to null rather than failing the
        // cast.
        currentFragment = `object` as? TourBrowserItemFragment
        super.setPrimaryItem(container, position, `object`)
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        super.destroyItem(container, position, item)
        // Clears the reference when the shown fragment is destroyed, so currentFragment does not
        // keep pointing at a destroyed page.
        if (item == currentFragment) {
            currentFragment = null
        }
    }

    override fun finishUpdate(container: ViewGroup) {
        super.finishUpdate(container)
    }

}

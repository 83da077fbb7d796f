/*
 * Supplies bottom-navigation pages to a pager: each position maps to a class in items, which
 * ToursFragmentFactory turns into a new fragment. currentFragment tracks the page the pager last
 * made primary.
 */
package nl.elviza.mmt.tours

import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import kotlin.reflect.KClass

internal class ToursBottomAdapter(
	fragmentManager: FragmentManager,
	private val fragmentFactory: ToursFragmentFactory,
	val items: List<KClass<out Fragment>>
) : FragmentPagerAdapter(fragmentManager) {

	var currentFragment: Fragment? = null
		private set

	override fun getCount(): Int = items.size

	override fun getItem(position: Int): Fragment {
		return fragmentFactory.create(items[position])
	}

	override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
		currentFragment = item as Fragment
		super.setPrimaryItem(container, position, item)
	}

	override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
		super.destroyItem(container, position, item)
		// Only the tracked page clears the reference, so destroying other pages leaves it set.
		if (item == currentFragment)
			currentFragment = null
	}
}

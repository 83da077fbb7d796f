/*
 * Pages a ViewPager through onboarding images, one per drawable resource id in items. Each page's
 * view is inflated on demand, added to the container and returned as its own key. isViewFromObject
 * then matches a page by equality with that view, and destroyItem removes it.
 */
package nl.elviza.mmt.tours.details.onboarding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import kotlin.properties.Delegates
import nl.elviza.mmt.databinding.FragmentOnboardingImageBinding

class OnBoardingAdapter(private val inflater: LayoutInflater) : PagerAdapter() {

    /**
     * Any assignment, even of an equal list, makes the pager refresh its pages.
     */
    var items: List<Int> by Delegates.observable(listOf()) { _, _, _ -> notifyDataSetChanged() }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = FragmentOnboardingImageBinding.inflate(inflater)
        binding.onboardingItemImage.setImageResource(items[position])
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View?)
    }

    override fun getCount(): Int = items.size

    override fun isViewFromObject(view: View, theObject: Any) = view == theObject
}

/*
 * Holds the onboarding pages for one OnBoardingType, built from label strings by
 * OnBoardingsItemsFactory. Members of the listed module interfaces are forwarded to the object
 * returned by getInjector().
 */
package nl.elviza.mmt.tours.details.onboarding

import nl.elviza.core.di.AppModule
import nl.elviza.core.di.ForYouModule
import nl.elviza.core.di.MapsModule
import nl.elviza.core.di.MediaCacheURLModule
import nl.elviza.core.di.RouteEditorModule
import nl.elviza.core.di.ServicesModule
import nl.elviza.core.di.TourProgressModule
import nl.elviza.core.di.TourSearchModule
import nl.elviza.core.di.UserRouteModule
import nl.elviza.mmt.RxViewModel
import nl.elviza.mmt.getInjector

class OnBoardingViewModel(
	private val onBoardingsItemsFactory: OnBoardingsItemsFactory,
	private val onBoardingType: OnBoardingType
) : RxViewModel(), AppModule by getInjector(), ServicesModule by getInjector(), MediaCacheURLModule by getInjector(),
	TourSearchModule by getInjector(), UserRouteModule by getInjector(), ForYouModule by getInjector(),
	RouteEditorModule by getInjector(), TourProgressModule by getInjector(), MapsModule by getInjector() {

	/**
	 * Empty until loadItems runs; only loadItems replaces it.
	 */
	var items = listOf<OnBoardingItem>()
		private set

	/**
	 * Each call rebuilds items from tourLabels, keyed by TourLabels ordinal. MapOnboarding and
	 * HelpOnBoarding get their own lists. Every other type, ToursOnboarding included, gets the
	 * tours list.
	 */
	fun loadItems(tourLabels: HashMap<Int, String>) {
		items = when (onBoardingType) {
			OnBoardingType.MapOnboarding -> onBoardingsItemsFactory.getMapOnboardingItems(tourLabels)
			OnBoardingType.HelpOnBoarding -> onBoardingsItemsFactory.getHelpOnboardingItems(tourLabels)
			else -> onBoardingsItemsFactory.getToursOnboardingItems(tourLabels)
		}
	}
}

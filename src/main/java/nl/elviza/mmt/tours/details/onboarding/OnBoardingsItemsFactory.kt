/*
 * Builds onboarding page lists from a map of label text keyed by TourLabels ordinal, each page
 * pairing a title and body with a drawable. The tours list is a three-page core plus pages chosen
 * by isMuseumVersion and the tour language's locale. The map list is fixed, and the help list
 * joins both. A label missing from the map becomes an empty string.
 */
package nl.elviza.mmt.tours.details.onboarding

import nl.elviza.core.domain.TourLabels
import nl.elviza.core.services.json.TourLanguage
import nl.elviza.core.services.json.getLocale
import nl.elviza.core.services.json.isSearchByNumberLanguage
import nl.elviza.core.services.json.isTourSearchLanguage
import nl.elviza.mmt.R

class OnBoardingsItemsFactory(private val language: TourLanguage, private val isMuseumVersion: Boolean) {

	/**
	 * Every extra page is inserted at index 1, pushing earlier inserts right, so extras appear
	 * after the first core page in reverse order of insertion. Example, not museum and both locale
	 * checks true: [Tours, Layers, Question] becomes [Tours, Search, TourSearch, ForYou,
	 * CreateRoute, Headphone, Layers, Question]. A museum version with search by number gives
	 * [Tours, Search, Layers, Question].
	 */
	fun getToursOnboardingItems(tourLabels: HashMap<Int, String>) = mutableListOf<OnBoardingItem>().apply {
		addAll(getTourOnboardingItems(tourLabels))

		if (!isMuseumVersion) {
			add(1, getItemHeadphoneNudge(tourLabels))
			add(1, getItemCreateRoute(tourLabels))
			add(1, getItemForYou(tourLabels))
		}
		if (!isMuseumVersion && getLocale(language.toString()).isTourSearchLanguage()) {
			add(1, getItemTourSearch(tourLabels))
		}
		if (getLocale(language.toString()).isSearchByNumberLanguage()) {
			add(1, getItemSearch(tourLabels))
		}
	}.toList()

	fun getMapOnboardingItems(tourLabels: HashMap<Int, String>) = mapOnboardingItems(tourLabels)

	/**
	 * The returned order is tours, layers, question, and the tours page stays at index 0 through
	 * every insertion in getToursOnboardingItems.
	 */
	private fun getTourOnboardingItems(map: HashMap<Int, String>): List<OnBoardingItem> {
		val last = OnBoardingItem(
			map[TourLabels.ONBOARD_TOURS_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_TOURS_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_stop
		)

		val middle = OnBoardingItem(
			map[TourLabels.ONBOARD_LAYERS_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_LAYERS_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_layers
		)

		val first = OnBoardingItem(
			map[TourLabels.ONBOARD_QUESTION_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_QUESTION_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_ask
		)

		return listOf(last, middle, first)
	}

	private fun getItemSearch(map: HashMap<Int, String>) = OnBoardingItem(
		map[TourLabels.ONBOARD_SEARCH_TITLE.ordinal].orEmpty(),
		map[TourLabels.ONBOARD_SEARCH_TEXT.ordinal].orEmpty(),
		R.drawable.onboarding_search
	)

	private fun getItemTourSearch(map: HashMap<Int, String>) = OnBoardingItem(
		map[TourLabels.ONBOARD_TOUR_SEARCH_TITLE.ordinal].orEmpty(),
		map[TourLabels.ONBOARD_TOUR_SEARCH_TEXT.ordinal].orEmpty(),
		R.drawable.onboarding_tour_search
	)

	private fun getItemForYou(map: HashMap<Int, String>) = OnBoardingItem(
		map[TourLabels.ONBOARD_FOR_YOU_TITLE.ordinal].orEmpty(),
		map[TourLabels.ONBOARD_FOR_YOU_TEXT.ordinal].orEmpty(),
		R.drawable.onboarding_foryou
	)

	private fun getItemCreateRoute(map: HashMap<Int, String>) = OnBoardingItem(
		map[TourLabels.ONBOARD_MAKE_YOUR_OWN_ROUTE_TITLE.ordinal].orEmpty(),
		map[TourLabels.ONBOARD_MAKE_YOUR_OWN_ROUTE_TEXT.ordinal].orEmpty(),
		R.drawable.onboarding_create_route
	)

	private fun getItemHeadphoneNudge(map: HashMap<Int, String>) = OnBoardingItem(
		map[TourLabels.ONBOARD_HEADPHONE_NUDGE_TITLE.ordinal].orEmpty(),
		map[TourLabels.ONBOARD_HEADPHONE_NUDGE_TEXT.ordinal].orEmpty(),
		R.drawable.onboarding_headphones
	)

	/**
	 * The returned order is location, destination, directions.
	 */
	private fun mapOnboardingItems(map: HashMap<Int, String>): List<OnBoardingItem> {
		val startingPoint = OnBoardingItem(
			map[TourLabels.ONBOARD_MAP_LOCATION_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_MAP_LOCATION_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_location
		)

		val destination = OnBoardingItem(
			map[TourLabels.ONBOARD_MAP_DESTINATION_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_MAP_DESTINATION_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_destination
		)

		val directions = OnBoardingItem(
			map[TourLabels.ONBOARD_MAP_DIRECTIONS_TITLE.ordinal].orEmpty(),
			map[TourLabels.ONBOARD_MAP_DIRECTIONS_TEXT.ordinal].orEmpty(),
			R.drawable.onboarding_route
		)

		return listOf(startingPoint, destination, directions)
	}

	/**
	 * Tours pages come first, then map pages. The list holds from 6 items (museum version, neither
	 * locale check) up to 11.
	 */
	fun getHelpOnboardingItems(tourLabels: HashMap<Int, String>): ArrayList<OnBoardingItem> {
		val arrayList = ArrayList<OnBoardingItem>()
		arrayList.addAll(getToursOnboardingItems(tourLabels))
		arrayList.addAll(getMapOnboardingItems(tourLabels))

		return arrayList
	}
}

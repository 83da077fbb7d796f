/*
 * Builds a fixed, ordered list of eight featured entries: two art sets named literally and
 * referenced by id, then six set overviews titled from string resources. Every reference carries
 * the language given at construction.
 */
package nl.elviza.mmt.collections.search

import android.content.res.Resources
import nl.elviza.core.domain.ItemReference
import nl.elviza.core.services.json.CollectionLanguage
import nl.elviza.core.services.json.FeaturedItem
import nl.elviza.mmt.R

class FeaturedItemGenerator(private val language: CollectionLanguage) {
	/**
	 * Resources are passed on each call, so the six localized titles are read again each time.
	 * Each SetOverview takes a key such as "highlights" and repeats the localized title as both
	 * its label and its last argument.
	 */
	fun generate(resources: Resources) = listOf(
		FeaturedItem(
			"Rembrandt",
			ItemReference.ArtSet(language, "b795083b-c053-4cc2-8e78-752a0919da5d")),
		FeaturedItem(
			"Vermeer",
			ItemReference.ArtSet(language, "6c0b56c8-e12b-4b77-9101-580d79e24cf4")),
		FeaturedItem(
			resources.getString(R.string.highlights),
			ItemReference.SetOverview(language, "highlights", resources.getString(R.string.highlights))),
		FeaturedItem(
			resources.getString(R.string.artists),
			ItemReference.SetOverview(language, "artists", resources.getString(R.string.artists))),
		FeaturedItem(
			resources.getString(R.string.works_of_art),
			ItemReference.SetOverview(language, "worksofart", resources.getString(R.string.works_of_art))),
		FeaturedItem(
			resources.getString(R.string.styles),
			ItemReference.SetOverview(language, "styles", resources.getString(R.string.styles))),
		FeaturedItem(
			resources.getString(R.string.subjects),
			ItemReference.SetOverview(language, "subjects", resources.getString(R.string.subjects))),
		FeaturedItem(
			resources.getString(R.string.historic_persons),
			ItemReference.SetOverview(language, "historicalpersons", resources.getString(R.string.historic_persons)))
	)
}

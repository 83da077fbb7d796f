package nl.elviza.mmt.collections.search

/**
 * Either a specific art set or none.
 */
sealed class PresentArtSet {
	class ArtSet(val artSet: nl.elviza.core.domain.ArtSet) : PresentArtSet()
	/**
	 * None marks the absence of a set, so matches must handle both cases.
	 */
	object None : PresentArtSet()
}

/*
 * Requires each implementer to supply one read-only movinManager property.
 */
package nl.q42.movin_manager

interface MovinModule {
	val movinManager: MovinManager
}

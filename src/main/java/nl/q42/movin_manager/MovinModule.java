package nl.q42.movin_manager;

/**
 * Single access point for the MovinManager that implementations supply.
 */
public interface MovinModule {
	MovinManager getMovinManager();
}

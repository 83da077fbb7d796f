package nl.elviza.core.di;

/**
 * Exposes the Api interface covering tours, search, route and maps calls.
 */
public interface ApiModule {
    Api getApi();
}

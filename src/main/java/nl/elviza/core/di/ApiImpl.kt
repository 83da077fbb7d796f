package nl.elviza.core.di

import nl.elviza.core.services.MapsApi
import nl.elviza.core.services.RouteApi
import nl.elviza.core.services.SearchApi
import nl.elviza.core.services.ToursApi
import okhttp3.Cache

/**
 * Exposes all four service interfaces through one object by delegation; caches holds the shared
 * HTTP cache once per client built.
 */
class ApiImpl(
    toursApi: ToursApi,
    searchApi: SearchApi,
    routeApi: RouteApi,
    mapsApi: MapsApi,
    cacheInstances: List<Cache>,
) : Api,
    ToursApi by toursApi,
    SearchApi by searchApi,
    MapsApi by mapsApi,
    RouteApi by routeApi {
    override val caches: List<Cache> = cacheInstances
}

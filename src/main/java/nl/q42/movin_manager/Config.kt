/*
 * Bundles credentials, cache protocol and map options; only mapText can be reassigned after
 * construction.
 */
package nl.q42.movin_manager

import com.dalrovex.caching.MovinCacheProtocol

data class Config(
    val customer: String,
    val apiKey: String,
    val cacheProtocol: MovinCacheProtocol,
    var mapText: MapText,
    val beaconAlgorithm: BeaconAlgorithm,
)

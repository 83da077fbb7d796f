/*
 * Exposes the API clients the dependency container provides: one general Api and three Rijks
 * clients.
 */
package nl.elviza.core.di

import nl.elviza.core.services.RijksApi
import nl.elviza.core.services.RijksAuthApi
import nl.elviza.core.services.RijksUserSetApi

interface ApiModule {
    val api: Api

    val rijksApi: RijksApi

    val rijksUserSetApi: RijksUserSetApi

    val rijksAuthApi: RijksAuthApi
}

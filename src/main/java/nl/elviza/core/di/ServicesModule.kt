/*
 * Supplies the Rijks service and the authentication service as read-only properties.
 */
package nl.elviza.core.di

import nl.elviza.core.services.AuthenticationService
import nl.elviza.core.services.RijksService

interface ServicesModule {
    val rijksService: RijksService

    val authenticationService: AuthenticationService
}

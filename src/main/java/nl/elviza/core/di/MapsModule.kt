/*
 * Supplies the maps interactor, exposed as mapsUseCases, and the maps repository.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.maps.MapsRepo
import nl.elviza.core.domain.tour.maps.MapsInteractor

interface MapsModule {
    val mapsUseCases: MapsInteractor

    val mapsRepo: MapsRepo
}

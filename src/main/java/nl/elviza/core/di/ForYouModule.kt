/*
 * Supplies the for-you feature's use cases and its remote repository.
 */
package nl.elviza.core.di

import nl.elviza.core.data.tour.foryou.ForYouRepo
import nl.elviza.core.domain.tour.foryou.ForYouUseCases

interface ForYouModule {
    val forYouUseCases: ForYouUseCases

    val remoteForYouRepo: ForYouRepo
}

/*
 * Holds one service tile's optional label and icon with the service it opens.
 */
package nl.elviza.mmt.tours.goTo.home.vm

import androidx.annotation.DrawableRes
import nl.elviza.core.domain.service.MapFeatureService

data class GoToHomeServiceViewState(
    val label: String?,
    @DrawableRes val icon: Int?,
    val mapFeatureService: MapFeatureService
)

package nl.elviza.core.domain

import nl.q42.movin_manager.MapSpace

/**
 * A wrapper for a Stop with its corresponding MovInMobile space
 */
class StopWithSpace(
        val stop: Stop,
        val movinSpace: MapSpace
)

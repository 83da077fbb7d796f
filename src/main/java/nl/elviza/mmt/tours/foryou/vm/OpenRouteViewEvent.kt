/*
 * One-off route outcome: the loaded Tour, or the failure's Throwable.
 */
package nl.elviza.mmt.tours.foryou.vm

import nl.elviza.core.domain.Tour

sealed class OpenRouteViewEvent {
    data class Success(val tour: Tour) : OpenRouteViewEvent()
    data class Error(val throwable: Throwable) : OpenRouteViewEvent()
}

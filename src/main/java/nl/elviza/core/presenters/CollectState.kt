/*
 * Steps of loading the user's art sets: none yet, loading, the loaded sets, or the error that
 * stopped it.
 */
package nl.elviza.core.presenters

import java.io.Serializable

import nl.elviza.core.domain.ArtSet

sealed class CollectState : Serializable {
    class None : CollectState()
    class Loading : CollectState()
    class Sets(val artSets: List<ArtSet>) : CollectState()
    class Error(val error: Throwable) : CollectState()
}

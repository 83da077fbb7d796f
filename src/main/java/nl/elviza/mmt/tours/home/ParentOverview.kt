package nl.elviza.mmt.tours.home

import java.io.Serializable

/**
 * The overview a tour was opened from: the tours home (with its toolbar label) or a tour overview.
 */
sealed class ParentOverview : Serializable {
    data class Home(val toolbarLabel: String) : ParentOverview()

    data class TourOverview(val type: String, val title: String, val subtitle: String?) : ParentOverview()
}

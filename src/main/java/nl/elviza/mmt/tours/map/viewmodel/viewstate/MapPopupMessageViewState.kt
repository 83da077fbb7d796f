package nl.elviza.mmt.tours.map.viewmodel.viewstate

import androidx.annotation.DrawableRes

/**
 * Either hides the map popup or shows it with text and an optional drawable resource.
 */
sealed class MapPopupMessageViewState {
    object Hide : MapPopupMessageViewState()
    data class Show(val text: String, @DrawableRes val icon: Int?) : MapPopupMessageViewState()
}

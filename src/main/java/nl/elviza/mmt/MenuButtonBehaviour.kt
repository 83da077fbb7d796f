/*
 * Lists three menu button modes, each with a stable integer key and black and white icons; fromKey
 * maps a stored key back to a mode.
 */
package nl.elviza.mmt

import androidx.annotation.DrawableRes

enum class MenuButtonBehaviour(val key: Int) {
    MENU(0), CLOSE(1), BACK(2);

    @DrawableRes
    fun getDrawableResBlack(): Int {
        // BACK uses the left chevron in both colour variants.
        return when (this) {
            MENU -> R.drawable.ic_menu_black_24dp
            CLOSE -> R.drawable.ic_close_black_24dp
            else -> R.drawable.ic_chevron_left_black
        }
    }

    @get:DrawableRes
    val drawableResWhite: Int
        get() = when (this) {
            MENU -> R.drawable.ic_menu_white_24dp
            CLOSE -> R.drawable.ic_close_white_24dp
            else -> R.drawable.ic_chevron_left_white
        }

    companion object {
        /**
         * Unknown keys, such as 7 or -1, map to BACK rather than failing.
         */
        fun fromKey(key: Int): MenuButtonBehaviour {
            return when (key) {
                MENU.key -> MENU
                CLOSE.key -> CLOSE
                else -> BACK
            }
        }
    }
}

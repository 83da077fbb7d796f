/*
 * Maps the service names used by Movin to enum constants; lookup returns null for unknown names.
 */
package nl.q42.movin_manager

enum class MovinService(val movinName: String) {
    TOILET("wc"),
    CAFE("cafe"),
    SHOP("shop"),
    EXIT("exit");

    companion object {
        fun getForMovinName(name: String): MovinService? {
            return values().find { it.movinName == name }
        }
    }
}

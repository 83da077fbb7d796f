/*
 * Application subclass whose flavour-specific startup gives analytics a user id that stays the
 * same across launches.
 */
package nl.elviza.mmt

import android.content.Context

import java.util.UUID

class RijksApplication : BaseRijksApplication() {
    override fun initializationsForFlavor(appContext: Context) {
        createFireBaseUserIdOnce()
    }

    // Reuses the stored analytics user id, or creates and stores a new one
    private fun createFireBaseUserIdOnce() {
        val userId = injector.persistentService.analyticsUserId
        // A null or empty stored id counts as missing and leads to a new one.
        if (!userId.isNullOrEmpty()) {
            injector.rijksAnal.setUserIdProperty(userId)
        } else {
            val newUuid = UUID.randomUUID().toString()
            // Stored before being reported, so later launches take the first branch with the same
            // UUID.
            injector.persistentService.analyticsUserId = newUuid
            injector.rijksAnal.setUserIdProperty(newUuid)
        }
    }

    companion object {
        val museumDevice: Boolean = false
    }
}

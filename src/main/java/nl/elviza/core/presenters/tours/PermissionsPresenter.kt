/*
 * Holds a PermissionsState for the permissions view, and does nothing on creation or state
 * restore.
 */
package nl.elviza.core.presenters.tours

import java.util.UUID

import nl.elviza.core.mvp.StatePresenter

class PermissionsPresenter(id: UUID) : StatePresenter<PermissionsView, PermissionsState>(id) {
    override var state = PermissionsState()

    override fun onCreated() {}
    override fun onStateRestored() {}
}

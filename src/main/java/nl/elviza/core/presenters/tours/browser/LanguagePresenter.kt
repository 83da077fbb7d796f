/*
 * Starts from a default LanguageState and asks its view, if one is attached, to present languages
 * both when created and after state is restored.
 */
package nl.elviza.core.presenters.tours.browser

import java.util.UUID
import nl.elviza.core.mvp.StatePresenter

class LanguagePresenter(id: UUID) : StatePresenter<LanguageView, LanguageState>(id) {
    override var state: LanguageState = LanguageState()
    
    override fun onCreated() {
        refresh()
    }
    
    private fun refresh() {
        view?.presentLanguages()
    }
    
    override fun onStateRestored() {
        refresh()
    }
}

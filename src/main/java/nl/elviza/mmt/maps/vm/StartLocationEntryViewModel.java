/*
 * View-model contract for character-by-character text entry: a view-state flow plus backspace,
 * character, enter and shake-consumed callbacks.
 */
package nl.elviza.mmt.maps.vm;

import kotlinx.coroutines.flow.MutableStateFlow;

public interface StartLocationEntryViewModel {

    MutableStateFlow getViewState();

    void onBackspaceClicked();

    void onCharClicked(String character);

    void onEnterClicked();

    void onShakeTextConsumed();
}

package nl.elviza.mmt.ui.common;

/**
 * Handles back presses.
 * @see nl.elviza.mmt.ui.common.HasOnBackPressedCallback
 */
public interface RijksBackHandler {
    boolean onBackPressed();
}

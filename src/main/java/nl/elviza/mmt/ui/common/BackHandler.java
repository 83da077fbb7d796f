package nl.elviza.mmt.ui.common;

/**
 * Implement this to be able to handle back button clicks.
 */
public interface BackHandler {
    public boolean onBackPressed();
}

package nl.elviza.mmt.ui.common;

/**
 * The presence of this marker interface indicates that the view handles onBackPressed callback.
 */
public interface HasOnBackPressedCallback {
}

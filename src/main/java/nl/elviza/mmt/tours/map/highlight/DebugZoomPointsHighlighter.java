/*
 * Abstract base of MovinEntityHighlighter whose constructor always passes null to the superclass.
 */
package nl.elviza.mmt.tours.map.highlight;

import nl.q42.movin_manager.highlighter.MovinEntityHighlighter;

public abstract class DebugZoomPointsHighlighter extends MovinEntityHighlighter {

    protected DebugZoomPointsHighlighter() {
        super(null);
    }
}

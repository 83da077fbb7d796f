/*
 * Declares the map screen's view-model: a mutable view-state flow, a text bitmap descriptor
 * provider and one callback per UI event.
 */
package nl.elviza.mmt.maps.vm;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.MutableStateFlow;

import nl.elviza.core.domain.tour.maps.MapStartLocationSpec;

public interface RijksMapViewModel {
    Function1 getTextBitmapDescriptorProvider();

    MutableStateFlow getViewState();

    void onCameraUpdateRequestConsumed();

    void onCloseOverlayClicked();

    void onInstructionPageChanged(int page);

    void onPanoramaError();

    void onStartSpec(MapStartLocationSpec mapStartLocationSpec);

    void onSwitchClicked();

    void onTimedOut();

    public abstract class DefaultImpls {
        /**
         * Static no-op body for onInstructionPageChanged, so calling it with any page changes
         * nothing.
         */
        public static void onInstructionPageChanged(RijksMapViewModel model, int page) {
        }
    }
}

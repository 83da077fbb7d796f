/*
 * Composable lambda body that renders TourStopAudioPlayerScreen for one audio media item built
 * entirely from literal values.
 */
package nl.elviza.mmt.tours.browser.compose;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nl.elviza.core.domain.MediaType;
import nl.elviza.core.domain.StopLayerDetails;
import nl.elviza.core.domain.StopLayerMedia;

final class ComposableSingletons$TourStopAudioPlayerScreenKt$2 implements Function2 {
    public static final ComposableSingletons$TourStopAudioPlayerScreenKt$2 INSTANCE = new ComposableSingletons$TourStopAudioPlayerScreenKt$2();

    ComposableSingletons$TourStopAudioPlayerScreenKt$2() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Rendering is skipped only when the masked flags equal 2 and the composer allows
        // skipping.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        // The media is of type MediaType.Audio with literal texts and Boolean.FALSE as its last
        // field. The callback passed to the screen does nothing but return Unit.
        TourStopAudioPlayerScreenKt.TourStopAudioPlayerScreen(new StopLayerMedia("", MediaType.Audio, "This is an audio description", "Audio", new StopLayerDetails("", null, "Title", "Speaker", "Description"), Boolean.FALSE), () -> Unit.INSTANCE, null, composer, 56, 4);
    }
}

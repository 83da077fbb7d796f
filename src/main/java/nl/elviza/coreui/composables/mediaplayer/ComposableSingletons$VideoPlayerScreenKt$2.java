/*
 * Composable body that renders VideoPlayerScreen with the preview player from PreviewPlayerKt and
 * a callback that does nothing. It uses the same skip check as the other singleton lambdas.
 */
package nl.elviza.coreui.composables.mediaplayer;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import nl.elviza.coreui.previewutils.PreviewPlayerKt;

final class ComposableSingletons$VideoPlayerScreenKt$2 implements Function2 {
    public static final ComposableSingletons$VideoPlayerScreenKt$2 INSTANCE = new ComposableSingletons$VideoPlayerScreenKt$2();

    ComposableSingletons$VideoPlayerScreenKt$2() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The Function0 routes to invoke$lambda$0, so invoking the callback has no effect
            // beyond returning Unit.
            VideoPlayerScreenKt.VideoPlayerScreen(PreviewPlayerKt.getPreviewPlayer(), 0, new Function0() {
                @Override
                public final Object invoke() {
                    return ComposableSingletons$VideoPlayerScreenKt$2.invoke$lambda$0();
                }
            }, null, composer, 392, 8);
        }
    }

    /**
     * This is the do-nothing callback body; it returns Unit.INSTANCE and changes no state.
     */
    private static final Unit invoke$lambda$0() {
        return Unit.INSTANCE;
    }
}

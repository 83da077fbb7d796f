/*
 * Composable lambda body that draws a large shadowed close-cross icon tinted white and labelled
 * with the accessibility close-button string. The generic invoke unboxes a Composer and an int
 * flag value, runs the typed body and returns Unit.
 */
package nl.elviza.mmt.tours.browser.compose;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nl.elviza.mmt.R;

final class ComposableSingletons$TourStopAudioPlayerScreenKt$1 implements Function2 {
    public static final ComposableSingletons$TourStopAudioPlayerScreenKt$1 INSTANCE = new ComposableSingletons$TourStopAudioPlayerScreenKt$1();

    ComposableSingletons$TourStopAudioPlayerScreenKt$1() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Skips only when the masked flags equal 2 and the composer reports it may skip;
        // skipToGroupEnd then closes the group without drawing.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        Painter painter = PainterResources_androidKt.painterResource(R.drawable.ic_close_cross_large_shadowed, composer, 0);
        // Unlike the chevron icon, this call passes an explicit white tint instead of the default
        // colour argument.
        IconKt.Icon_ww6aTOc(painter, StringResources_androidKt.stringResource(R.string.accessibility_close_button, composer, 0), null, Color.Companion.getWhite_0d7_KjU(), composer, 3080, 4);
    }
}

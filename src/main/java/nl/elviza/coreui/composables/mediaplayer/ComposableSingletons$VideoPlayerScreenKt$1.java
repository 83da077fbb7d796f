/*
 * Composable body that draws the close-cross drawable as a white Icon, whose content description
 * is the accessibility close-button string. It skips all work when the composer reports nothing
 * has changed.
 */
package nl.elviza.coreui.composables.mediaplayer;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nl.elviza.coreui.R$drawable;
import nl.elviza.coreui.R$string;

final class ComposableSingletons$VideoPlayerScreenKt$1 implements Function2 {
    public static final ComposableSingletons$VideoPlayerScreenKt$1 INSTANCE = new ComposableSingletons$VideoPlayerScreenKt$1();

    ComposableSingletons$VideoPlayerScreenKt$1() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // The first three flag bits of `i` (mask 11) equal 2 when the caller reports no change.
        // Together with an active skipping composer, this lets the group be skipped via
        // skipToGroupEnd.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        Painter painterPainterResource = PainterResources_androidKt.painterResource(R$drawable.ic_close_cross_large_shadowed, composer, 0);
        long white_0d7_KjU = Color.Companion.getWhite_0d7_KjU();
        int i3 = R$string.accessibility_close_button;
        // No modifier is passed (null), and the white colour is the tint. The trailing 4 is a
        // default mask telling the Icon to use its own default for the unsupplied parameter.
        IconKt.Icon_ww6aTOc(painterPainterResource, StringResources_androidKt.stringResource(i3, composer, 0), null, white_0d7_KjU, composer, 3080, 4);
    }
}

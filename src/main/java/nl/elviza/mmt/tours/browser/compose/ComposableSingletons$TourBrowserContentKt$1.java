/*
 * Composable lambda body that draws a right-chevron icon labelled with the accessibility
 * next-button string. It is shared as one stateless singleton through INSTANCE. The generic invoke
 * unboxes its arguments into a Composer and an int flag value and returns Unit.
 */
package nl.elviza.mmt.tours.browser.compose;

import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.PainterResources_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import nl.elviza.mmt.R;

final class ComposableSingletons$TourBrowserContentKt$1 implements Function2 {
    public static final ComposableSingletons$TourBrowserContentKt$1 INSTANCE = new ComposableSingletons$TourBrowserContentKt$1();

    ComposableSingletons$TourBrowserContentKt$1() {
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // Drawing is skipped only when the masked flags equal 2 and the composer allows skipping;
        // skipToGroupEnd keeps the composition groups aligned.
        if ((i & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        IconKt.Icon_ww6aTOc(PainterResources_androidKt.painterResource(R.drawable.ic_chevron_right_white, composer, 0), StringResources_androidKt.stringResource(R.string.accessibility_next_button, composer, 0), null, 0L, composer, 8, 12);
    }
}

/*
 * Shows a white Material 3 circular progress indicator with an optional modifier. It follows the
 * usual Compose pattern: compute change flags, skip when unchanged, and register a restart lambda
 * that calls itself again.
 */
package nl.elviza.coreui.composables.widgets;

import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class RijksCircularProgressIndicatorKt {
    public static final void RijksCircularProgressIndicator(Modifier modifier, Composer composer, final int i, final int i2) {
        Composer composerStartRestartGroup = composer.startRestartGroup(339242492);
        // Bit 1 of i2 marks the modifier as defaulted. In that case i4 gets 6 or-ed in, so the
        // parameter counts as static and unchanged.
        int i3 = i2 & 1;
        int i4;
        if (i3 != 0) {
            i4 = i | 6;
        } else if ((i & 14) == 0) {
            i4 = (composerStartRestartGroup.changed(modifier) ? 4 : 2) | i;
        } else {
            i4 = i;
        }
        // For example, i = 0 with an unchanged modifier gives i4 = 2, and (2 & 11) == 2 allows
        // skipping if the composer is skipping. A changed modifier gives 4 and forces a redraw.
        if ((i4 & 11) == 2 && composerStartRestartGroup.getSkipping()) {
            composerStartRestartGroup.skipToGroupEnd();
        } else {
            // The default is applied only after the skip check, so a skipped group never touches
            // the modifier.
            if (i3 != 0) {
                modifier = Modifier.Companion_2;
            }
            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(modifier, Color.Companion.getWhite_0d7_KjU(), 0.0f, 0L, 0, composerStartRestartGroup, (i4 & 14) | 48, 28);
        }
        final Modifier modifier2 = modifier;
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            scopeUpdateScopeEndRestartGroup.updateScope(new Function2() {
                @Override
                public final Object invoke(Object obj, Object obj2) {
                    return RijksCircularProgressIndicatorKt.RijksCircularProgressIndicator$lambda$0(modifier2, i, i2, (Composer) obj, ((Integer) obj2).intValue());
                }
            });
        }
    }

    /**
     * The restart lambda calls back with i | 1 through updateChangedFlags and the untouched
     * default mask i2, so a defaulted modifier stays defaulted.
     */
    private static final Unit RijksCircularProgressIndicator$lambda$0(Modifier modifier, int i, int i2, Composer composer, int i3) {
        RijksCircularProgressIndicator(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), i2);
        return Unit.INSTANCE;
    }
}

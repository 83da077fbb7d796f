/*
 * Wraps coil's AsyncImage so that callers can leave trailing parameters at their defaults. The
 * bitmask `i` chooses those defaults, and the two `changed` masks are remapped onto coil's
 * parameter slots. While Compose inspection mode is on, the preview painter, when one is given, is
 * shown in place of the placeholder. The call runs inside a restart group, and on recomposition
 * the same function is invoked again with the resolved values and the original default mask.
 */
package nl.elviza.coreui.composables;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.drawscope.DrawScope;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.platform.InspectionModeKt;

import coil.compose.SingletonAsyncImageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class AsyncImageKt {
    public static final void AsyncImage_Q4Kwu38(final Object obj, final String str, Modifier modifier, Painter painter, Painter painter2, Painter painter3, Painter painter4, Function1 function1, Function1 function12, Function1 function13, Alignment alignment, ContentScale contentScale, float alpha, ColorFilter colorFilter, int filterQuality, Composer composer, final int changed, final int changed1, final int i) {
        Modifier modifier2;
        Painter painter5;
        Painter painter6;
        Painter painter7;
        float f;
        ColorFilter colorFilter2;
        int i2;
        Painter painter9;
        Painter painter10;
        int iUpdateChangedFlags;
        int iUpdateChangedFlags3;
        // Opens the restart group under a fixed key. It must be paired with endRestartGroup below,
        // and every composable call in between belongs to this group.
        Composer composerStartRestartGroup = composer.startRestartGroup(-1410910781);
        // Each set bit of `i` means the caller left that parameter at its default. For example, i
        // = 4 | 8 uses Modifier.Companion_2 and a null placeholder painter, and takes every other
        // argument as passed.
        if ((i & 4) == 0) {
            modifier2 = modifier;
        } else {
            modifier2 = Modifier.Companion_2;
        }
        if ((i & 8) == 0) {
            painter5 = painter;
        } else {
            painter5 = null;
        }
        if ((i & 16) == 0) {
            painter6 = painter2;
        } else {
            painter6 = null;
        }
        if ((i & 32) == 0) {
            painter7 = painter3;
        } else {
            painter7 = null;
        }
        // A defaulted fallback painter reuses the error painter (painter7) rather than null. The
        // caller's change flags are narrowed because this slot's value no longer comes from the
        // painter4 argument.
        if ((i & 64) != 0) {
            iUpdateChangedFlags = changed & (-3670017);
            painter10 = painter7;
        } else {
            iUpdateChangedFlags = changed;
            painter10 = painter4;
        }
        Function1 function14 = (i & 128) != 0 ? null : function1;
        Function1 function15 = (i & 256) != 0 ? null : function12;
        Function1 function16 = (i & 512) != 0 ? null : function13;
        // The defaults are center alignment, ContentScale Fit, full opacity (1.0f) and no color
        // filter.
        Alignment center = (i & 1024) != 0 ? Alignment.Companion_2.getCenter() : alignment;
        ContentScale fit = (i & 2048) != 0 ? ContentScale.Companion_2.getFit() : contentScale;
        if ((i & 4096) != 0) {
            f = 1.0f;
        } else {
            f = alpha;
        }
        if ((i & 8192) != 0) {
            colorFilter2 = null;
        } else {
            colorFilter2 = colorFilter;
        }
        // The filter quality default comes from DrawScope, and changed1 is narrowed in the same
        // way as for the fallback painter.
        if ((i & 16384) != 0) {
            i2 = DrawScope.Companion_2.getDefaultFilterQuality_f_v9h1I();
            iUpdateChangedFlags3 = changed1 & (-57345);
        } else {
            i2 = filterQuality;
            iUpdateChangedFlags3 = changed1;
        }
        // In inspection mode the preview painter, when given, replaces the placeholder
        if ((Boolean) composerStartRestartGroup.consume(InspectionModeKt.getLocalInspectionMode()) && painter6 != null) {
            painter9 = painter6;
        } else {
            painter9 = painter5;
        }
        // Remap the changed flags onto the parameter slots of coil's AsyncImage
        SingletonAsyncImageKt.AsyncImage_Vb_qNX0(obj, str, modifier2, painter9, painter7, painter10, function14, function15, function16, center, fit, f, colorFilter2, i2, false, null, composerStartRestartGroup, (iUpdateChangedFlags & 112) | 299016 | (iUpdateChangedFlags & 896) | ((iUpdateChangedFlags >> 3) & 3670016) | ((iUpdateChangedFlags >> 3) & 29360128) | ((iUpdateChangedFlags >> 3) & 234881024) | ((iUpdateChangedFlags3 << 27) & 1879048192), (iUpdateChangedFlags3 >> 3) & 8190, 49152);
        // endRestartGroup returns null when this call needs no restart scope, and in that case no
        // recomposition lambda is registered.
        ScopeUpdateScope scopeUpdateScopeEndRestartGroup = composerStartRestartGroup.endRestartGroup();
        if (scopeUpdateScopeEndRestartGroup != null) {
            // These are effectively final copies of the resolved values, so the anonymous lambda
            // can capture them.
            final Painter painter11 = painter5;
            final Painter painter12 = painter6;
            final Painter painter13 = painter7;
            final float f2 = f;
            final Painter painter14 = painter10;
            final Modifier modifier3 = modifier2;
            final ColorFilter colorFilter3 = colorFilter2;
            final ContentScale contentScale2 = fit;
            final Alignment alignment2 = center;
            final int i3 = i2;
            scopeUpdateScopeEndRestartGroup.updateScope(new Function2<Composer, Integer, Unit>() {
                @Override
                public Unit invoke(Composer composer2, Integer num) {
                    invoke(composer2, num.intValue());
                    return Unit.INSTANCE;
                }

                public final void invoke(Composer composer2, int i4) {
                    // The original mask `i` is passed back, so the default bits resolve the same
                    // way again. Changed is or-ed with 1 before updateChangedFlags rewrites it for
                    // the restarted call.
                    AsyncImageKt.AsyncImage_Q4Kwu38(obj, str, modifier3, painter11, painter12, painter13, painter14, function14, function15, function16, alignment2, contentScale2, f2, colorFilter3, i3, composer2, RecomposeScopeImplKt.updateChangedFlags(changed | 1), RecomposeScopeImplKt.updateChangedFlags(changed1), i);
                }
            });
        }
    }
}

/*
 * Holds the two composable lambda bodies of the video player as process-wide singletons. Each is
 * wrapped once, at class initialisation, by composableLambdaInstance.
 */
package nl.elviza.coreui.composables.mediaplayer;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$VideoPlayerScreenKt {
    public static final ComposableSingletons$VideoPlayerScreenKt INSTANCE = new ComposableSingletons$VideoPlayerScreenKt();

    /**
     * The integer is the fixed group key for this lambda. The `false` argument means the lambda is
     * not tracked for recomposition, and lambda_1 is read through the getter below.
     */
    public static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(863187544, false, ComposableSingletons$VideoPlayerScreenKt$1.INSTANCE);

    public static Function2 lambda_2 = ComposableLambdaKt.composableLambdaInstance(-795283861, false, ComposableSingletons$VideoPlayerScreenKt$2.INSTANCE);

    public final Function2 getLambda_1$coreui_release() {
        return lambda_1;
    }
}

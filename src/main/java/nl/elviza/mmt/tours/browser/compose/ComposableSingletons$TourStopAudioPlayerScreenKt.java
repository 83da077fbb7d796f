/*
 * Holds the two composable lambdas for the audio player screen, the close icon and the screen
 * rendering, as static instances created when the class loads.
 */
package nl.elviza.mmt.tours.browser.compose;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$TourStopAudioPlayerScreenKt {
    public static final ComposableSingletons$TourStopAudioPlayerScreenKt INSTANCE = new ComposableSingletons$TourStopAudioPlayerScreenKt();
    /**
     * Each instance pairs its own integer key with an untracked body. Only lambda_1 has a getter
     * here, so lambda_2 is reachable only through its public static field.
     */
    public static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(-1992968349, false, ComposableSingletons$TourStopAudioPlayerScreenKt$1.INSTANCE);
    public static Function2 lambda_2 = ComposableLambdaKt.composableLambdaInstance(-1075726350, false, ComposableSingletons$TourStopAudioPlayerScreenKt$2.INSTANCE);

    ComposableSingletons$TourStopAudioPlayerScreenKt() {
    }

    public final Function2 getLambda_1$app_fullFeaturedProductionEnvLivePlaystore() {
        return lambda_1;
    }
}

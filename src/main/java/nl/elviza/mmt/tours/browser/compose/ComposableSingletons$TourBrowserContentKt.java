/*
 * Holds the chevron icon lambda as a static composable instance, created once when the class loads
 * and read through the getter.
 */
package nl.elviza.mmt.tours.browser.compose;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$TourBrowserContentKt {
    public static final ComposableSingletons$TourBrowserContentKt INSTANCE = new ComposableSingletons$TourBrowserContentKt();
    /**
     * The integer is this lambda's composition key, false marks it untracked, and the body is the
     * shared $1 singleton.
     */
    public static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(-991976282, false, ComposableSingletons$TourBrowserContentKt$1.INSTANCE);

    ComposableSingletons$TourBrowserContentKt() {
    }

    public final Function2 getLambda_1$app_fullFeaturedProductionEnvLivePlaystore() {
        return lambda_1;
    }
}

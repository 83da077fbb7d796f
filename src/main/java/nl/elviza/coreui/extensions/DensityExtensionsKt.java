/*
 * Converts a dp-style float to pixels by multiplying it by the current LocalDensity; for example,
 * 16 at density 2.75 gives 44.
 */
package nl.elviza.coreui.extensions;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public abstract class DensityExtensionsKt {
    public static final float px_8Feqmps(float f, Composer composer, int i) {
        return f * ((Density) composer.consume(CompositionLocalsKt.getLocalDensity())).getDensity();
    }
}

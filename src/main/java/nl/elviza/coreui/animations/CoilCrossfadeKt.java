package nl.elviza.coreui.animations;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import coil.request.ImageRequest;

/**
 * Provides a Crossfaded [ImageRequest] for Coil image loading.
 *
 * This function constructs an [ImageRequest] configured with a crossfade transition for loading
 * images. It uses the provided [data] to set the source of the image and applies a 350ms crossfade
 * animation. The [Context] is obtained from the current [Composer].
 *
 * @param data The data source for the image. This can be a URI, a file path, a resource ID, etc.
 *             Coil will handle decoding the image from this source.
 * @param composer The composer object used to access composition-related objects like the [Context].
 * @param changed Change-tracking flags supplied by the compose runtime; not used here.
 *
 * @return An [ImageRequest] object configured with the given data and a 350ms crossfade transition,
 *         ready to be used with Coil's image loading capabilities within a Compose UI.
 *
 * @see ImageRequest
 * @see ImageRequest.Builder
 * @see AndroidCompositionLocals_androidKt.getLocalContext
 */
public abstract class CoilCrossfadeKt {
    public static final ImageRequest coilCrossfade(Object data, Composer composer, int changed) {
        // Opens a replaceable group under this fixed key. It must be paired with
        // endReplaceableGroup below on every path, or the composition becomes unbalanced.
        composer.startReplaceableGroup(289752699);
        // A new request is built on every call, including each recomposition. Nothing here
        // remembers it between calls.
        ImageRequest request = (new ImageRequest.Builder((Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext()))
                .data(data)
                .crossfade(350))
                .build();
        // Must run before returning to close the group opened above.
        composer.endReplaceableGroup();
        return request;
    }
}

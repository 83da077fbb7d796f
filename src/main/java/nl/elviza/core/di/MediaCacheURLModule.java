package nl.elviza.core.di;

import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * Resolves media paths to a cached or remote source.
 */
public interface MediaCacheURLModule {
    Uri getCacheOrWebUri(String path);

    /**
     * This method declares IOException, so callers must handle a failure to set the source.
     */
    void setMediaPlayerDataSource(MediaPlayer mediaPlayer, String path) throws IOException;
}

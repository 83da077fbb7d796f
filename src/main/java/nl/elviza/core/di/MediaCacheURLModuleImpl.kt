package nl.elviza.core.di

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.webkit.URLUtil

import androidx.core.net.toUri

import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.File

import nl.elviza.core.services.FileDownloader

/**
 * Handle read from MediaCache or load from the web layer
 * @param context - the context is needed to know at which location media files are stored
 */
class MediaCacheURLModuleImpl(
    private val cachingEnabled: Boolean,
    private val context: Context
) : MediaCacheURLModule {
    /**
     * Reads from the local media cache when caching is enabled and a readable cached file
     * exists. Otherwise it loads from URL.
     */
    override fun setMediaPlayerDataSource(mediaPlayer: MediaPlayer, url: String) {
        mediaPlayer.setDataSource(context, getCacheOrWebUri(url))
    }

    override fun getCacheOrWebUri(url: String): Uri {
        // File URLs already point to local storage, so they skip the cache lookup and are returned
        // unchanged.
        if (URLUtil.isFileUrl(url)) return url.toUri()

        var resultUrl = url
        if (cachingEnabled) {
            // Any exception during the lookup leaves resultUrl as the original URL, so playback
            // falls back to streaming.
            kotlin.runCatching {
                val fileLocation = FileDownloader.getLocalStorageFileLocation(
                    context = context,
                    url = url
                )
                // Null when no cached file exists or it can't be read. The web URL is then kept.
                return@runCatching fileLocation?.takeIf(::isPossibleToLoadLocalFile)
            }.onSuccess { localCacheLocation ->
                if (localCacheLocation != null) {
                    resultUrl = localCacheLocation.absolutePath
                }
            }.onFailure {
                // Media will just be streamed
            }
        }
        return resultUrl.toUri()
    }

    /**
     * Checks whether a cached file can actually be read; an existing but unreadable file is logged.
     *
     * @param file - this is the desired file that needs to be loaded into the media player.
     * @return true if the file that needs to be loaded is existing and can be read.
     */
    private fun isPossibleToLoadLocalFile(file: File): Boolean {
        val canRead: Boolean = file.exists() && File(file.absolutePath).canRead()
        // Only logs a file that exists but can't be read. A missing file is the normal cache miss
        // and stays silent.
        if (file.exists() && !canRead) {
            val message =
                "Existing file can't be read from filesystem. Check device permissions to access SD-card. File: " + file.absolutePath
            val ex = IllegalStateException(message)
            val logger = Tolbaaken.logger
            // Logging is skipped when no logger is configured. The result is the same either way.
            if (logger != null) {
                Tolbaaken.log(logger, null, message, ex, TolbaakenLogLevel.Error)
            }
        }
        return canRead
    }
}

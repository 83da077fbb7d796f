/*
 * Configures Glide with ARGB_8888 decoding, a 512 MiB disk cache in an "imageCache" folder under
 * the app cache, and a 25 MiB LRU memory cache; no extra components are registered.
 */
package nl.elviza.mmt

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.module.GlideModule
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel

import java.io.File

class RijksGlideModule : GlideModule {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888)

        // The lambda runs when Glide asks for its disk cache, so the log line appears then and not
        // during applyOptions.
        builder.setDiskCache {
            val cacheDir = File(context.cacheDir, "imageCache")
            val logger = Tolbaaken.logger
            if (logger != null) {
                Tolbaaken.log(logger, null, "Create image $cacheDir with size: $diskCacheSize", null, TolbaakenLogLevel.Info)
            }
            // Only the folder name is passed, because InternalCacheDiskCacheFactory resolves it
            // under context.cacheDir itself; the File above serves the log message.
            InternalCacheDiskCacheFactory(context, cacheDir.name, diskCacheSize).build()
        }

        builder.setMemoryCache(LruResourceCache(memoryCacheSize))
    }

    override fun registerComponents(context: Context, glide: Glide) {
    }

    companion object {
        /**
         * 1024 * 1024 * 25 = 26,214,400 bytes.
         */
        private const val memoryCacheSize = 1024 * 1024 * 25

        /**
         * 1024 * 1024 * 512 = 536,870,912 bytes, which still fits in Int (maximum 2,147,483,647).
         */
        private const val diskCacheSize = 1024 * 1024 * 512
    }
}

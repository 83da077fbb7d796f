/*
 * Works out where downloaded media files are cached: a "mediaFilesCache" folder at the external
 * storage root.
 */
package nl.elviza.core.services

import android.content.Context
import android.os.Environment
import java.io.File
import java.net.MalformedURLException
import java.net.URL

interface FileDownloader {

    companion object {
        fun getLocalStorageLocation(context: Context): File {
            return File(Environment.getExternalStorageDirectory(), "mediaFilesCache")
        }

        @Throws(MalformedURLException::class)
        fun getLocalStorageFileLocation(context: Context, url: String): File {
            val fileName = URL(url).getFile().let {
                val slash = it.lastIndexOf("/")
                if (slash != -1) {
                    it.substring(slash + 1)
                } else {
                    url
                }
            }
            val folder = getLocalStorageLocation(context)
            if (!folder.exists()) {
                folder.mkdirs()
            }
            return File(folder, fileName)
        }
    }
}

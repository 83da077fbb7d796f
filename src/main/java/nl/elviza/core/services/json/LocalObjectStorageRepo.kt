/*
 * Stores values on disk with Java object serialization, one file per Key inside a userCache folder
 * of the app's files directory. Every read, write and delete runs inside a LockSmith lock keyed by
 * the file's absolute path: get takes the read lock, while put and delete take the write lock.
 * Exceptions are caught, logged when a logger is set, and the key's file is then deleted so a
 * broken entry is not read again.
 */
package nl.elviza.core.services.json

import android.content.Context
import com.q42.tolbaaken.Tolbaaken
import com.q42.tolbaaken.TolbaakenLogLevel
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.NotSerializableException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Stores serializable objects on disk, one file per [Key].
 */
internal class LocalObjectStorageRepo(
    private val context: Context,
    private val lockSmith: LockSmith,
) {

    private fun getFilesDir(key: Key) = getFilesDir(key.fileDirType)

    /**
     * The when covers every FileDirType, so a new enum value will not compile until it is given a
     * directory here.
     */
    private fun getFilesDir(type: FileDirType): File = when (type) {
        FileDirType.USER_CACHE -> File(context.filesDir, "userCache")
    }

    private fun getPath(key: Key): String {
        return File(getFilesDir(key), key.fileName).absolutePath
    }

    /**
     * The caller casts the result. A missing file, a corrupt file or an unknown class all return
     * null, the same as a stored null.
     */
    fun get(key: Key): Any? {
        return try {
            lockSmith.withReadLock(getPath(key)) {
                FileInputStream(File(getFilesDir(key), key.fileName))
                    .use { fis -> ObjectInputStream(fis).use { it.readObject() } }
            }
        } catch (e: Exception) {
            Tolbaaken.logger?.let {
                Tolbaaken.log(it, null, "Error reading from file with key $key", e, TolbaakenLogLevel.Warn)
            }

            // The catch runs after withReadLock has released its read lock, so delete can take the
            // write lock on the same path without holding a read lock.
            delete(key)
            null
        }
    }

    fun delete(key: Key) {
        try {
            lockSmith.withWriteLock(getPath(key)) {
                val file = File(getFilesDir(key), key.fileName)
                file.delete()
            }
        } catch (e: Exception) {
            Tolbaaken.logger?.let {
                Tolbaaken.log(it, null, "Error on delete from disk", e, TolbaakenLogLevel.Error)
            }
        }
    }

    /**
     * The default fileName is built from keyTitle, so keyTitle "abc" maps to
     * LocalObjectStorageRepo_abc.data. Equal Keys address the same file.
     */
    data class Key constructor(
        private val keyTitle: String,
        val fileDirType: FileDirType,
        val fileName: String = "LocalObjectStorageRepo_$keyTitle.data",
    ) {

        companion object {
            fun generateUserCacheFileKey(id: ApiCacheKey): Key {
                return Key(id.value, FileDirType.USER_CACHE)
            }
        }
    }

    enum class FileDirType {
        USER_CACHE
    }

    /**
     * Returns true only if writeObject and closing the stream finish without an exception. The
     * directory is created on first use.
     */
    fun put(key: Key, o: Any?): Boolean {
        return try {
            lockSmith.withWriteLock(getPath(key)) {
                val dir = getFilesDir(key)
                if (!dir.exists()) dir.mkdirs()
                ObjectOutputStream(FileOutputStream(File(dir, key.fileName))).use {
                    it.writeObject(o)
                }
            }
            true
        } catch (e: NotSerializableException) {
            Tolbaaken.logger?.let {
                Tolbaaken.log(
                    it,
                    null,
                    "Error saving to file with key $key. " +
                        "Did you forget to implement Serializable in your model class?",
                    e,
                    TolbaakenLogLevel.Error,
                )
            }
            // Removes the partly written file so a later get does not read a truncated stream.
            delete(key)
            false
        } catch (e: Exception) {
            Tolbaaken.logger?.let {
                Tolbaaken.log(it, null, "Error saving to file with key $key", e, TolbaakenLogLevel.Error)
            }
            delete(key)
            false
        }
    }

    companion object
}

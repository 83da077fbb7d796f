package nl.elviza.core.services.json

import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Creates locks for requested keys.
 *
 * The max number of kept locks can be specified, the least recently used locks
 * will be removed first.
 *
 * Before [withWriteLock] acquires the write lock, it releases the read locks that the
 * current thread holds for the same key, and re-acquires them afterwards.
 */
internal class LockSmith(private val maxLocksSize: Int = 30) {
    private val locks: LinkedHashMap<String, ReentrantReadWriteLock> = LinkedHashMap()
    private val locksMapLock = ReentrantLock()

    fun withWriteLock(key: String, action: () -> Any?): Any? {
        val lock: ReentrantReadWriteLock = getLock(key)

        // We can only acquire the write lock after releasing all of our readlocks.
        val readLock: ReentrantReadWriteLock.ReadLock = lock.readLock()
        // A thread holding the write lock may lock it again without giving up its read holds, so
        // nothing is released then.
        val holdCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        for (i in 0 until holdCount)
            readLock.unlock() // Safe because this thread lock'd it, once for each hold count

        // Now that we are sure this thread doesn't hold a readlock, we can acquire a writelock
        val w = lock.writeLock().apply { lock() }
        try {
            return action()
        } finally {
            // Read holds come back before the write lock is released, so no other writer can get
            // in between.
            for (i in 0 until holdCount)
                readLock.lock() // Re-acquire, once for each hold count
            w.unlock()
        }
    }

    fun withReadLock(key: String, action: () -> Any?): Any? {
        val lock: ReentrantReadWriteLock = getLock(key)

        return lock.readLock()
            .apply { lock() }
            .run {
                try {
                    action()
                } finally {
                    unlock()
                }
            }
    }

    private fun getLock(key: String): ReentrantReadWriteLock {
        return locksMapLock.withLock {
            val existing = locks[key]
            // Re-inserting moves the lock to the end of the map.
            if (existing != null) locks.remove(key)

            // The existing entry was removed first, so refreshing a key never evicts another one.
            if (locks.size >= maxLocksSize) {
                // First items are the least used ones.
                locks.remove(locks.firstKey())
            }

            (existing ?: ReentrantReadWriteLock())
                .also { locks[key] = it }
        }
    }

    private fun LinkedHashMap<String, *>.firstKey(): String = keys.iterator().next()
}

/*
 * Two-level cache with an in-memory android.util.LruCache in front of an optional second Cache.
 * Reads fall back to the second level and copy its hits into the LRU, while writes go to both
 * levels.
 */
package cache

import android.util.LruCache

/**
 * 2段キャッシュ: 第1段のLRUと、任意の第2段
 */
class TieredCache<K : Any, V>(
    private val size: Int,
    private val secondCache: Cache<K, V>?
) : Cache<K, V> {

    private val lruCache = LruCache<K, V>(size)

    constructor(size: Int) : this(size, null)

    override fun get(key: K): V? =
        lruCache.get(key)
            ?: secondCache?.get(key)?.also { lruCache.put(key, it) }

    override fun put(key: K, value: V): V? {
        // The returned value comes from the LRU, which is the value it previously held for the
        // key, not from the second level.
        val result = lruCache.put(key, value)
        secondCache?.put(key, value)
        return result
    }
}

package app.cache

import android.util.LruCache
import app.store.KeyValueStore

/**
 * LRUに存在しない場合は、secondCacheに問い合わせることができるキャッシュ
 */
internal class TwoLevelCache<K, V>(
    maxSize: Int,
    private val secondCache: KeyValueStore<K, V>?,
) : KeyValueStore<K, V> {
    private val lruCache = LruCache<K, V>(maxSize)

    constructor(maxSize: Int) : this(maxSize, null)

    /**
     * On an LRU miss, a hit in secondCache is copied into the LRU so later reads skip it.
     */
    override fun get(key: K): V? = lruCache.get(key) ?: secondCache?.get(key)?.also {
        lruCache.put(key, it)
    }

    /**
     * Writes go to both levels. The return value is only the LRU's previous entry (the new value
     * when there was none).
     */
    override fun put(key: K, value: V): V = (lruCache.put(key, value) ?: value)
        .also { secondCache?.put(key, value) }
}

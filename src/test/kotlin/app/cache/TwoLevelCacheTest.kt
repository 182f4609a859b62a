/*
 * Checks TwoLevelCache, an LRU of capacity 2 over a KeyValueStore: a read miss falls through to
 * the store and is copied up into the LRU, and a write goes to both levels.
 */
package app.cache

import app.store.KeyValueStore
import org.junit.Assert.assertEquals
import org.junit.Test

class TwoLevelCacheTest {
    /**
     * An in-memory second level that counts reads, so the tests can see when the cache reached it.
     */
    private class MapStore : KeyValueStore<String, String> {
        val map = mutableMapOf<String, String>()
        var reads = 0
        override fun put(key: String, value: String): String = value.also { map[key] = it }
        /**
         * Every get is counted, whether it hits or misses.
         */
        override fun get(key: String): String? = map[key].also { reads++ }
    }

    @Test
    fun aSecondLevelHitIsCopiedIntoTheLruSoItIsReadOnlyOnce() {
        val second = MapStore().apply { map["k"] = "v" }
        val cache = TwoLevelCache(2, second)

        assertEquals("v", cache.get("k"))
        assertEquals("v", cache.get("k"))
        // Only the first get reached the store; the second was served by the LRU.
        assertEquals(1, second.reads)
    }

    @Test
    fun writesGoToBothLevelsAndAreThenReadFromTheLru() {
        val second = MapStore()
        val cache = TwoLevelCache(2, second)

        cache.put("a", "1")

        assertEquals(mapOf("a" to "1"), second.map)
        assertEquals("1", cache.get("a"))
        // No reads at all, because put already left the value in the LRU.
        assertEquals(0, second.reads)
    }
}

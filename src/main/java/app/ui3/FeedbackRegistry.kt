/*
 * Process-wide map from string IDs to listeners, safe for concurrent access. Setting null removes
 * the entry.
 */
package app.ui3

import java.util.concurrent.ConcurrentHashMap

internal object FeedbackRegistry {

    private val cache = ConcurrentHashMap<String, StringListener?>()

    operator fun get(id: String): StringListener? {
        return cache[id]
    }

    operator fun set(id: String, listener: StringListener?) {
        // ConcurrentHashMap rejects null values, so null is turned into a removal.
        if (listener == null) {
            cache.remove(id)
        } else {
            cache[id] = listener
        }
    }

    fun remove(id: String?) {
        if (id.isNullOrEmpty()) {
            return
        }
        cache.remove(id)
    }
}

/*
 * Read-through helpers for any Cache: look the key up, and on a null result build a value, store
 * it with put and return it; the second variant lets the builder suspend.
 */
package cache

inline fun <K, V> Cache<K, V>.getOrCreate(
    key: K,
    build: () -> V
): V {
    val existing = get(key)
    if (existing != null) {
        return existing
    }
    val created = build()
    put(key, created)
    return created
}

suspend inline fun <K, V> Cache<K, V>.suspendGetOrCreate(
    key: K,
    build: suspend () -> V
): V {
    val existing = get(key)
    if (existing != null) {
        return existing
    }
    val created = build()
    put(key, created)
    return created
}

/*
 * Defines a key-value cache whose get returns null when nothing is held for the key.
 */
package cache

interface Cache<K, V> {
    fun get(key: K): V?
    fun put(key: K, value: V): V?
}

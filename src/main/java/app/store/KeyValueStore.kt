/*
 * A generic store whose put also returns a V and whose get may return null.
 */
package app.store

interface KeyValueStore<K, V> {

    fun put(key: K, value: V): V
    fun get(key: K): V?

}

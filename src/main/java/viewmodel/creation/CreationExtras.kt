/*
 * Typed key-value store handed to ViewModel initializers; Empty returns null for every key, while
 * subclasses can read from the shared values map.
 */
package viewmodel.creation

abstract class CreationExtras {
  interface Key<T>

  internal val values: MutableMap<Key<*>, Any?> = mutableMapOf()

  abstract operator fun <T> get(key: Key<T>): T?

  object Empty : CreationExtras() {
    override fun <T> get(key: Key<T>): T? {
      return null
    }
  }
}

package viewmodel.creation

/**
 * Implementation of [CreationExtras] that allows changing values by a given key.
 *
 * @param initialExtras Initial values passed to [CreationExtras] in a form of key-value set of
 *   elements
 */
class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
  init {
    // Copies entries once; later changes to initialExtras aren't reflected.
    values.putAll(initialExtras.values)
  }

  override fun <T> get(key: Key<T>): T? {
    @Suppress("UNCHECKED_CAST")
    return values[key] as T?
  }

  /**
   * Change a value associated with a given key
   */
  operator fun <T> set(key: Key<T>, t: T) {
    // A null value reads back like an absent key.
    values[key] = t
  }
}

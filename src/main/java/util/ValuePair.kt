package util

/**
 * A key and its value, as the recognizer's extra parameters (user dictionary entries) are kept.
 */
data class ValuePair<K, V>(
    val key: K,
    val value: V
)

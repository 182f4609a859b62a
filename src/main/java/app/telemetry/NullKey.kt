package app.telemetry

/**
 * Holds a key that is always null.
 */
object NullKey {
    /**
     * The declared type is nullable, so callers must handle null.
     */
    val KEY: String? = null
}

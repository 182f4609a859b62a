package app.telemetry

/**
 * Holds a key that is always null.
 */
object NullKeyHolder {
    /**
     * JvmStatic gives Java callers a static getter without going through INSTANCE.
     */
    @JvmStatic
    val KEY: String? = null
}

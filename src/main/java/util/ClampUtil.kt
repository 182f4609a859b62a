package util

/**
 * Keeps a value inside a closed range.
 */
object ClampUtil {
    /** value itself when it lies in min..max, else the nearer bound. */
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)
}

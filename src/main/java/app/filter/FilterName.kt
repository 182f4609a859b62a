/*
 * Wraps a filter name and exposes a display form capped at 40 chars.
 */
package app.filter

data class FilterName(internal val originalName: String) {

    // Truncated to at most 40 UTF-16 chars without splitting a surrogate pair.
    val name = run {
        when {
            originalName.length > 40 -> {
                val codePointIndex = originalName.codePointCount(0, 40)
                val newMaxLength = originalName.offsetByCodePoints(0, codePointIndex)
                // For example, 39 BMP chars then an emoji count as 40 code points ending at offset
                // 41, so the cut steps back to 39.
                val index = if (newMaxLength > 40) {
                    originalName.offsetByCodePoints(0, codePointIndex - 1)
                } else newMaxLength
                originalName.substring(0, index)
            }
            else -> originalName
        }
    }

    companion object
}

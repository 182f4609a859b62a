package app.color

import java.util.Locale

/**
 * Reads a value of the brand colour config (a colour string or a domain key) into the form it is
 * compared and parsed in: trimmed and lower-case. A blank value gives null.
 */
object ColorParser {
    fun parse(value: String?): String? = value?.trim()?.lowercase(Locale.ROOT)?.takeIf { it.isNotEmpty() }
}

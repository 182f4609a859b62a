/*
 * Three header display modes, from none through header only to normal.
 */
package app.adlog

internal enum class HeaderDisplayMode {
    NONE,
    HEADER_ONLY,
    NORMAL
}

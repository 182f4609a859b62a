/*
 * Sealed base for ad models, each giving an optional opt-out URL and mark text.
 */
package ads

sealed class AdInfo {
    abstract fun getOptOutUrl(): String?
    abstract fun getMarkText(): String?
}

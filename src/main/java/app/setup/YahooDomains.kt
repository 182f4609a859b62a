/*
 * Shared array of four domain-name strings, declared in one place.
 */
package app.setup

internal object YahooDomains {
    val domains = arrayOf(
        "weltalin.co.jp",
        "yahoo.jp",
        "m.geocities.jp",
        "ymail.ne.jp"
    )
}

/*
 * Mutable compose settings on top of BaseSettings; every field starts null or false.
 */
package app.compose

import app.settings.BaseSettings

internal class ComposeSettings : BaseSettings() {
    companion object;

    var title: String? = null
    var subtitle: String? = null
    var hidden: Boolean = false
    var description: String? = null
    var tags: List<String>? = null
    var selected: Boolean = false
    var expanded: Boolean = false
}

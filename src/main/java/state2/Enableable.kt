/*
 * Exposes a read-only enabled flag, which Settings2 overrides as mutable.
 */
package state2

interface Enableable {

    val isEnabled: Boolean
}

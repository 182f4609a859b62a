/*
 * Checks whether an intent filter leaves its authority or its path unrestricted.
 */
package app.support

import android.content.IntentFilter

fun IntentFilter.matchesAnyAuthority(): Boolean {
    // A filter that declares no authorities (or, below, no paths) restricts nothing, so it counts
    // as a match.
    if (countDataAuthorities() == 0) return true
    return authoritiesIterator().asSequence().any { it.host == "*" }
}

fun IntentFilter.matchesAnyPath(): Boolean {
    if (countDataPaths() == 0) return true
    return pathsIterator().asSequence().any { it.path == "*" || it.path == ".*" }
}

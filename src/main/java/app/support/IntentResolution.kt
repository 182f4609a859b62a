/*
 * Queries default-category activities for an intent to decide two things: whether the resolved
 * handler's package is among them, and whether any matching filter is narrower than a wildcard.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

// True when the package of the default-resolved activity is among the matching activities.
internal fun Intent.hasSinglePackageHandler(context: Context): Boolean {
    val pm = context.packageManager
    val activities = pm.queryActivities(this, PackageManager.MATCH_DEFAULT_ONLY)
    // An empty query result or a missing resolved activity both give false.
    if (activities.isEmpty()) return false

    val resolved = pm.resolveActivityCompat(this, PackageManager.MATCH_DEFAULT_ONLY)
        ?.activityInfo
        ?: return false

    return activities.any {
        it.activityInfo?.packageName == resolved.packageName
    }
}

internal fun Intent.hasNonWildcardFilter(context: Context): Boolean {
    val activities = context.packageManager.queryActivities(
        this,
        PackageManager.MATCH_DEFAULT_ONLY or PackageManager.GET_INTENT_FILTERS
    )

    // Entries without a filter are skipped. A single filter that names a concrete host or path
    // makes the result true, while filters that are all wildcards give false.
    return activities
        .mapNotNull { it.filter }
        .any { filter ->
            !filter.matchesAnyAuthority() || !filter.matchesAnyPath()
        }
}

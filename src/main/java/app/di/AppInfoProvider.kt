/*
 * Reads the package name and version name from a Context, and turns a failed or null version
 * lookup into an empty string.
 */
package app.di

import android.content.Context

class AppInfoProvider {

    fun getAppVersion(context: Context): String =
        runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
            .getOrNull().orEmpty()

    fun getPackageName(context: Context): String = context.packageName
}

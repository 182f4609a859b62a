/*
 * Reports whether two specific apps are installed, looking up their package names on each property
 * read.
 */
package devicecheck

import android.content.pm.PackageManager
import state.ApplicationInstallChecker

class ThirdPartyAppChecker(private val packageManager: PackageManager) :
  ApplicationInstallChecker {
  override val isVassistInstalled: Boolean
    get() = isPackageInstalled("jp.co.weltalin.android.vassist")
  override val isLineInstalled: Boolean
    get() = isPackageInstalled("jp.naver.line.android")

  private fun isPackageInstalled(packageName: String): Boolean {
    // Any exception from the lookup counts as not installed.
    return runCatching { packageManager.getPackageInfo(packageName, 0) }.getOrNull() != null
  }
}

package util

import android.content.Context
import android.content.pm.PackageManager
import jp.co.weltalin.cybevio.core.util.PackageUtil

/**
 * Decides which apps may read and write the login data shared through SharedDataService: this
 * app itself, apps signed with the same certificate, and the maker's apps (their signing
 * certificate, checked by PackageUtil).
 */
object PackageVerifier {

    fun isAllowed(context: Context, packageName: String): Boolean {
        if (packageName == context.packageName) return true
        val pm = context.packageManager
        return try {
            pm.checkSignatures(context.packageName, packageName) == PackageManager.SIGNATURE_MATCH ||
                PackageUtil.isYahooAppSignature(context, packageName)
        } catch (e: Exception) {
            false
        }
    }
}

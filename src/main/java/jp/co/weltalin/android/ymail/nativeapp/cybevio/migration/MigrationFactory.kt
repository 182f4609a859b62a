/*
 * Builds the navigation action to the start fragment's factory destination, passing four startup
 * options whose defaults are false, 0, false and false.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import androidx.navigation.NavDirections
import app.base.StartFragmentDirections

class MigrationFactory {
    companion object {
        fun createStartupDialog(
            skipStorageSizeAlert: Boolean = false,
            startType: Int = 0,
            isNewAdded: Boolean = false,
            skipUnsupportedInfo: Boolean = false
        ): NavDirections {
            return StartFragmentDirections.factory(
                skipStorageSizeAlert = skipStorageSizeAlert,
                startType = startType,
                isNewAdded = isNewAdded,
                skipUnsupportedInfo = skipUnsupportedInfo
            )
        }
    }
}

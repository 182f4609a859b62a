/*
 * Treats an OS API level as supported when it is at least Android O.
 */
package app.repository.symenia

import quatevel.OsVersionCheck
import android.os.Build

class OsVersionChecker : OsVersionCheck {

    override fun isOsVersionSupported(osVersion: Int): Boolean {
        return osVersion >= Build.VERSION_CODES.O
    }

    companion object
}

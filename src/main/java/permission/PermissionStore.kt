package permission

import app.mail.AccountConfigHolder
import app.mail.repository.toPermission
import app.permission.PermissionState

/**
 * The data permission of an account as last stored in its own preferences (written when the
 * accounts API answers). An account with nothing stored reads UNDEFINED.
 */
object PermissionStore {

    @JvmStatic
    fun getPermission(accountName: String?): PermissionState =
        AccountConfigHolder.getAccountPrefs(accountName).dataProvisionStatus.toPermission()
}

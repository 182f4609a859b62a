/*
 * Switches one account's notification state between enabled and disabled by writing to the store
 * that AccountConfigHolder resolves for the given account name.
 */
package jp.co.weltalin.android.ymail.nativeapp.register.worker

import app.mail.AccountConfigHolder
import app.setup.FeatureState

object ChangeNotificationConfigHandler {
    private val manager = AccountConfigHolder

    public fun enableConfig(accountName: String) {
        manager.resolveAccountStoreForApp(accountName).notificationState = FeatureState.ENABLED
    }

    public fun disableConfig(accountName: String) {
        manager.resolveAccountStoreForApp(accountName).notificationState = FeatureState.DISABLED
    }
}

package jp.co.weltalin.android.ymail.nativeapp.notification

import account.AccountModel
import android.content.Context
import android.os.Build
import app.account.AccountUseCase
import notification.NotificationChannelManager

/**
 * Brings the notification channels in line with the stored accounts after accounts were signed
 * out or added: the app's default channels, then the channel of the given account, or those of
 * every stored account when none is given.
 */
object NotificationSettingUpdater {
    @JvmStatic
    fun update(context: Context, accountUseCase: AccountUseCase, account: AccountModel?) {
        // Notification channels exist only from API 26 (O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channelManager = NotificationChannelManager.from(context)
        channelManager.createDefaultChannels()
        val accounts = accountUseCase.getSortedListOfAssociatedAccounts()
        if (account == null) {
            channelManager.recreateMissingChannels(accounts)
        } else {
            channelManager.createAccountChannel(accounts, account, false)
        }
    }
}

/*
 * Runs the sign-out cleanup for a list of account names on the IO dispatcher and publishes its
 * progress as LiveData. execute sets Running, passes the names to AccountSecretStore for removal,
 * gets AccountUseCase through a Hilt entry point, then looks up each name and wipes that account's
 * stored settings, push subscription, notifications and caches through migrateAccount. After the
 * loop it updates notification settings once and sets Finished. Progress is only written on the
 * main thread, and mutableState fills in Stopped the first time it is read.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import account.AccountModel
import android.app.Application
import android.os.Build
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import notification.NotificationChannelManager
import push.PushSubscriptionManager
import app.di.UseCaseProvider
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationHelper
import jp.co.weltalin.android.ymail.nativeapp.notification.NotificationSettingUpdater
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import migration.MigrationLogger
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.account.AccountUseCase
import app.mail.util.CrashReporter
import app.mail.util.InlineImageCache
import app.mail.util.SessionCache

/**
 * ID トークンへの移行処理を行い、進捗状態の保管を行う ViewModel
 */
class IdTokenViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Value the progress holds before execute first runs; mutableState applies it lazily.
         */
        private val initialState: MigrationState = MigrationState.Stopped

        enum class MigrationState {
            /** 停止中 */
            Stopped,
            /** 実行中 */
            Running,
            /** 完了 */
            Finished
        }
    }

    /**
     * Clears one account's local state in a fixed order and runs on the IO thread inside execute's
     * loop; the useCase argument is passed but not read here.
     */
    private fun migrateAccount(useCase: AccountUseCase, account: AccountModel) {
        val accountName = account.accountName
        val context = getApplication<Application>()
        val appPrefs = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        appPrefs.clearFarm()
        PushSubscriptionManager.disable(
            context,
            account
        )
        YMailDataManager.deleteNotificationByAccountId(context, account.accountId.value)
        SessionCache.clearFor(accountName)
        YMailDynamicThemeUtils.getCachedTheme(accountName).clearCache()
        // Notification channels exist only from API 26 (O), so on older releases channel deletion
        // is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelManager = NotificationChannelManager.from(context)
            channelManager.deleteChannelForAccount(account)
            channelManager.deleteAccountChannel(account)
        }
        appPrefs.clearNotificationLedIndex()
        NotificationHelper.cancelPushSubscribeNotification(
            context,
            accountName
        )
        // YID が一つも残っていない場合のみ実行する
        if (AccountSecretStore.getYidList().isEmpty()) {
            // execute calls removeYids before its loop, so this check runs after the given names
            // have been passed for removal.
            CrashReporter.clearUserId()
            InlineImageCache.clearCache(context)
        }
    }

    /**
     * Starts with no value; stays null until the mutableState getter or execute writes it.
     */
    private val state: MutableLiveData<MigrationState> = MutableLiveData()

    /**
     * 指定されたアカウントの移行処理を実行し、完了後に [MigrationState.Finished] 状態へ遷移する
     */
    fun execute(accounts: List<String>) {
        // The whole run is in viewModelScope, so it is cancelled if the ViewModel is cleared
        // partway through.
        viewModelScope.launch(Dispatchers.IO) {
            CybeVioAccountManager.getInstance(getApplication())
            if (MigrationLogger.isSingleAccount) MigrationLogger.logSingleAccountSignedOut()
            // LiveData.setValue must be called on the main thread, hence the switch from IO.
            withContext(Dispatchers.Main) {
                state.value = MigrationState.Running
            }
            AccountSecretStore.removeYids(accounts)
            // The ViewModel is not injected, so the use case is fetched through a Hilt entry point
            // on the application.
            val ep = dagger.hilt.android.EntryPointAccessors.fromApplication(getApplication(), UseCaseProvider::class.java)
            val useCase = ep.accountUseCase()
            for (name in accounts) {
                // runBlocking waits for each lookup in turn on this IO thread, and names with no
                // account are skipped. For example, with ["a", "b"] where only "a" exists, only
                // "a" is cleaned, although both were passed to removeYids.
                runBlocking { useCase.findByAccountName(name) }?.let { migrateAccount(useCase, it) }
            }
            // Runs once after every account, not once per account.
            NotificationSettingUpdater.update(getApplication(), useCase, null)
            withContext(Dispatchers.Main) {
                state.value = MigrationState.Finished
            }
        }
    }

    /**
     * 進捗状態の参照用。未設定であれば [initialState] を設定してから返す。
     */
    val mutableState: LiveData<MigrationState>
        get() {
            // Writes the LiveData, so it must be read on the main thread. A read before execute
            // runs returns Stopped.
            if (state.value == null) {
                state.value = initialState
            }
            return state
        }
}

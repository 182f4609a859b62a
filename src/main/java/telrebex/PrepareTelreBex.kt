/*
 * Keeps per-account stored settings in step with automatic organization. initializeTelreBex runs
 * two one-time migrations, each guarded by its own flag in the account's AppPrefs, so calling it
 * again changes nothing. stopTelreBex deletes the MAIN and PROMOTION folders and starts two
 * GlobalScope coroutines that clear organization data from two stores. It then clears the
 * account's session caches on the calling thread. It does not wait for the coroutines, so the
 * method can return before their deletions finish.
 */
package telrebex

import android.content.Context
import account.AccountModel
import app.appeal.SystemFolder
import app.assortment.AssortmentMessageDataRepository
import app.assortment.AssortmentRepository
import app.di.AppComponent
import app.mail.AccountConfigHolder
import app.mail.YMailDataManager
import app.mail.util.AccountPrefsHelper
import app.mail.util.DatabaseManager
import app.mail.util.SessionCache
import app.prefs.AppPrefs
import app.entrypoint.EntryPoints
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object PrepareTelreBex {
    /**
     * アプリ設定の初期化などを実施
     */
    @JvmStatic
    fun initializeTelreBex(accountModel: AccountModel) {
        // AccountConfigHolder is an object, so this binds its single instance rather than creating
        // one.
        val accountConfigHolder: AccountConfigHolder =
            AccountConfigHolder
        val accountStore: AppPrefs =
            accountConfigHolder.resolveAccountStoreForApp(accountModel.accountName)
        // The flag is set at the end of this block whether or not the list changed, so the INBOX
        // check runs at most once per account store.
        if (!accountStore.isAlreadyChangedTelreBexStatusToAllowFlag) {
            /**
             * 通知対象外フォルダにINBOXが含まれているときは、
             * メイン・プロモーションも追加する。
             */
            val notNotificationFolder: List<String>? = accountStore.notNotificationFolderIds
            // Copies the stored list so it can be extended. The copy is null when no list is
            // stored, and the check below is then skipped.
            val newNotNotificationFolders: MutableList<String>? =
                notNotificationFolder?.toMutableList()
            if (newNotNotificationFolders != null &&
                newNotNotificationFolders.contains(SystemFolder.INBOX.folderId)
            ) {
                // add appends without checking, so an id already in the list is appended again.
                newNotNotificationFolders.add(SystemFolder.MAIN.folderId)
                newNotNotificationFolders.add(SystemFolder.PROMOTION.folderId)

                AccountPrefsHelper.saveFolderList(accountStore, newNotNotificationFolders)
            }
            // Marks the migration as done even when the list was null or had no INBOX.
            accountStore.isAlreadyChangedTelreBexStatusToAllowFlag = true
        }
        // Forces the default-launch setting off once only. A value the user sets later is not
        // overwritten, because the flag stays true.
        if (!accountStore.isForcedChangeOfDefaultLaunchDisplay) {
            accountConfigHolder.config.isDefaultLaunchDisplay = false
            accountStore.isForcedChangeOfDefaultLaunchDisplay = true
        }
    }

    /**
     * オーガナイズ停止時のフォルダ・キャッシュの削除などを実施する
     */
    @JvmStatic
    fun stopTelreBex(context: Context, accountModel: AccountModel) {
        // メイン・プロモーションフォルダを削除する
        YMailDataManager.deleteFolder(
            context, accountModel,
            SystemFolder.MAIN.folderId,
            SystemFolder.PROMOTION.folderId
        )

        // アカウントの振り分けデータを削除する
        val repository: AssortmentRepository = EntryPoints.get(context, AppComponent::class.java).getStorage()
        // GlobalScope.launch without a dispatcher runs on Dispatchers.Default, so this deletion
        // runs alongside the one below in no fixed order.
        GlobalScope.launch {
            repository.deleteAssortmentByAccount(accountModel)
        }
        GlobalScope.launch {
            // A database is built inside the coroutine, which keeps that work off the caller's
            // thread.
            val database = DatabaseManager.buildDatabase(context)
            val repository: AssortmentMessageDataRepository = AssortmentMessageDataRepository(context, database)
            repository.deleteAssortmentByAccount(accountModel)
        }
        val accountName = accountModel.accountName
        // Passing null for the account's filters, folders and conversations happens right away,
        // possibly before the coroutines above complete.
        SessionCache.setFilters(null, accountName)
        SessionCache.setFolders(null, accountName)
        SessionCache.setConversations(null, accountName)
    }
}

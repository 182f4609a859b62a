package manager

import account.AccountModel
import android.content.Context
import app.account5.AccountInfo
import app.mail.YMailDataManager
import app.mail.util.SessionCache
import jp.co.weltalin.android.ymail.nativeapp.persistence.entities.impl.ReminderEntity

/**
 * Where the reminder list reads its rows: the reminders stored for an account, and the messages
 * of those reminders as the last reminder search (GetReminderMessageList) left them in the
 * session cache.
 */
object ReminderDataSource {

    @JvmStatic
    fun getReminderEntities(context: Context, account: AccountModel?): List<ReminderEntity> {
        account ?: return emptyList()
        return YMailDataManager.getReminders(context, account)
    }

    /**
     * The cached reminder messages from offset, at most limit of them; null when nothing is cached.
     * With cacheUpdate the cache keeps only the rows up to the end of this window, so later reloads show the same rows.
     */
    @JvmStatic
    fun getReminderMessages(context: Context?, account: AccountModel, offset: Int, limit: Int, cacheUpdate: Boolean): List<AccountInfo>? {
        val cached = SessionCache.getSearchResults(account.accountName) ?: return null
        val window = cached.drop(offset).take(limit)
        if (cacheUpdate) {
            SessionCache.setSearchResults(cached.take(offset) + window, account.accountName)
        }
        return window
    }
}

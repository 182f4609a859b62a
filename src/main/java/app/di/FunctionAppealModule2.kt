/*
 * Builds the AccountDetailsRepository as a UserInformationRepositoryImpl. It combines per-account
 * stores, the folder and collaboration config DAOs, the account config, and three data stores for
 * appeals, message filter size and highlight notifications.
 */
package app.di

import android.content.Context
import app.datastore.highlightnotification.HighlightNotificationDataStore
import app.mail.AccountConfigHolder
import app.repository.AccountDetailsRepository
import app.userinfo.UserInformationRepositoryImpl
import appeal.AppealDataStore
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import mail.messagefilter.MessageFilterSizeStore

object FunctionAppealModule2 {

    /**
     * Context is used only inside the store lambda and is not passed to the repository directly.
     * folderDao is also given to MailBrowsingRepositoryImpl in GetMessageModule.
     */
    fun provideFunctionAppealDataUseCase(
        context: Context,
        database: AppDatabase,
        functionAppealDataStore: AppealDataStore,
        messageFilterDataStore: MessageFilterSizeStore,
        highlightNotificationDataStore: HighlightNotificationDataStore
    ): AccountDetailsRepository {
        // Arguments are positional: the account-store lambda first, then folderDao and collaborationConfigDao.
        // AccountConfigHolder.config is read once here, at construction.
        return UserInformationRepositoryImpl(
            { AccountConfigHolder.resolveAccountStore(context, it.accountName) },
            database.folderDao(),
            database.collaborationConfigDao(),
            AccountConfigHolder.config,
            functionAppealDataStore,
            messageFilterDataStore,
            highlightNotificationDataStore
        )
    }
}

/*
 * Builds the FolderRepository over the folder DAO and picks the folder API service for each
 * account.
 */
package app.di

import android.content.Context
import app.mail.AccountConfigHolder
import app.mail.folders.DefaultFoldersApiService
import app.mail.folders.ImapFolderApiService
import app.mail.repository.MailFolderRepository
import app.repository.FolderRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class ImapFolderModule {

    fun createImapFolderRepository(
        context: Context,
        database: AppDatabase,
        imapFolderApiService: ImapFolderApiService,
        defaultFoldersApiService: DefaultFoldersApiService
    ): FolderRepository {
        // Accounts where isMailAddressBased is true use the IMAP folder service, and all others
        // use the default one. Each account's config is resolved by account name through the
        // captured Context.
        return MailFolderRepository(
            context,
            database.folderDao(),
            foldersApiServiceProvider = {
                if (it.isMailAddressBased) imapFolderApiService else defaultFoldersApiService
            },
            userAccountConfigProvider = { account ->
                AccountConfigHolder.resolveAccountStore(context, account.accountName)
            },
        )
    }
}

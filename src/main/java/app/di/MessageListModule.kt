/*
 * Builds the token-based and IMAP message-list services. The token-based service gets a client
 * from MailApis for each account. The IMAP service combines the IMAP fetch and folder APIs with
 * the UID-and-date DAO, a sync repository, the brand-icon repository, an account-store resolver
 * and a session-pool lambda backed by AccountSwitcher.
 */
package app.di

import android.content.Context
import app.imap.folders.FoldersApi
import app.imap.folders.ImapFoldersApi
import app.batch.BatchSender
import app.message.DefaultGetMessageService
import app.message.ImapMessageFetcher
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.migration.ImapUidAndDateSyncRepositoryImpl
import app.repository.BrandIconRepository
import imap3.MessageFetchApi
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class MessageListModule {

    /**
     * Token-based list service. Message parts go through the part DAO, and the token
     * provider is resolved per account.
     */
    fun provideMessageListOperations(
        context: Context,
        database: AppDatabase,
        getMessageApi: HasBase,
        foldersApi: FoldersApi,
        batchApi: BatchSender
    ): DefaultGetMessageService {
        return DefaultGetMessageService(
            getMessageApi,
            foldersApi,
            batchApi,
            database.partDao()
        ) { account ->
            MailApis.getClientForAccount(context, account)
        }
    }

    fun provideImapMessageListOperations(
        context: Context,
        database: AppDatabase,
        brandIconInformationRepository: BrandIconRepository,
        accountSwitcher: AccountSwitcher,
        imapGetMessageApi: MessageFetchApi,
        imapFoldersApi: ImapFoldersApi
    ): ImapMessageFetcher {
        // Arguments are positional and must follow ImapMessageFetcher's constructor: fetch API,
        // folders API, UID-and-date DAO, sync repository, brand icons, store resolver, then pool
        // provider.
        return ImapMessageFetcher(
            imapGetMessageApi,
            imapFoldersApi,
            database.uidAndDateDao(),
            ImapUidAndDateSyncRepositoryImpl(context),
            brandIconInformationRepository,
            { account ->  AccountConfigHolder.instance.resolveAccountStore(context, account.accountName) },
            { account -> accountSwitcher.getClient(account) ?: throw IllegalStateException("") },
        )
    }
}

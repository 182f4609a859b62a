/*
 * Builds the message-detail services for both kinds of account. DefaultMessageDetailApiService
 * gets the detail, get-message, folders and batch APIs, plus a lambda that gets a client from
 * MailApis for each account. ImapMessageDetailApiService gets the IMAP folder, fetch and detail
 * APIs, the UID-and-date DAO and brand icons, plus an account-store resolver and a session-pool
 * lambda.
 */
package app.di

import android.content.Context
import app.imap.folders.FoldersApi
import app.imap.folders.ImapFoldersApi
import app.batch.BatchSender
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.messagedetail.DefaultMessageDetailApiService
import app.mail.messagedetail.ImapMessageDetailApiService
import app.messagedetail.imap.ImapMessageDetailApi
import app.messagedetail.imap.PostMessageDetailApi
import app.repository.BrandIconRepository
import imap3.MessageFetchApi
import jp.co.weltalin.android.infrastructure.api.getmessage.HasBase
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class MessageModule {

    fun provideMessageDetailOperations(
        context: Context,
        messageDetailApi: PostMessageDetailApi,
        getMessageApi: HasBase,
        foldersApi: FoldersApi,
        batchApi: BatchSender
    ): DefaultMessageDetailApiService {
        return DefaultMessageDetailApiService(
            messageDetailApi,
            getMessageApi,
            foldersApi,
            batchApi
        ) { account ->
            MailApis.getClientForAccount(context, account)
        }
    }

    fun provideMessageOperations(
        context: Context,
        database: AppDatabase,
        foldersApi: ImapFoldersApi,
        getMessageApi: MessageFetchApi,
        messageDetailApi: ImapMessageDetailApi,
        brandIconInformationRepository: BrandIconRepository,
        accountSwitcher: AccountSwitcher
    ): ImapMessageDetailApiService {
        // The positional order differs from the default service, with the folders API first and
        // then the fetch and detail APIs; it must follow ImapMessageDetailApiService's
        // constructor.
        return ImapMessageDetailApiService(
            foldersApi,
            getMessageApi,
            messageDetailApi,
            database.uidAndDateDao(),
            brandIconInformationRepository,
            { account -> AccountConfigHolder.instance.resolveAccountStore(context, account.accountName) },
            { account -> accountSwitcher.getClient(account) ?: throw IllegalStateException("") },
        )
    }

}

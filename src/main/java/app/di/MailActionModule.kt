/*
 * Builds the two folder-operation services. DefaultFoldersApiService takes the folder,
 * reset-unseen, delete, empty-folder and batch APIs, plus a lambda that gets a client from
 * MailApis for each account. ImapFolderApiService takes the IMAP folder and empty-folder APIs,
 * plus a lambda that asks the AccountSwitcher for the account's session pool.
 */
package app.di

import android.content.Context
import app.imap.folders.FoldersApi
import app.imap.folders.ImapFoldersApi
import app.batch.BatchSender
import app.mail.apix.MailApis
import app.mail.folders.DefaultFoldersApiService
import app.mail.folders.ImapFolderApiService
import mail.imap.MailboxRequestApi
import emptyfolder.EmptyFolderApi
import emptyfolder.MailboxTokenApi
import jp.co.weltalin.android.infrastructure.api.resetunseenmessage.ResetUnseenMessageApi

class MailActionModule {

    fun provideMailOperations(
        context: Context,
        foldersApi: FoldersApi,
        resetUnseenMessageApi: ResetUnseenMessageApi,
        deleteMessageApi: MailboxRequestApi,
        emptyFolderApi: MailboxTokenApi,
        batchApi: BatchSender
    ): DefaultFoldersApiService {
        return DefaultFoldersApiService(
            foldersApi,
            resetUnseenMessageApi,
            deleteMessageApi,
            emptyFolderApi,
            batchApi
        ) { account ->
            MailApis.getClientForAccount(context, account)
        }
    }

    fun provideImapMailOperations(
        imapFoldersApi: ImapFoldersApi,
        imapEmptyFolderApi: EmptyFolderApi,
        accountSwitcher: AccountSwitcher,
    ): ImapFolderApiService {
        // A null pool, returned for accounts that are not mail-address based or when there is no
        // token client, makes the lambda throw IllegalStateException when the service asks for a
        // client, not when the service is built.
        return ImapFolderApiService(imapFoldersApi, imapEmptyFolderApi) { account ->
            accountSwitcher.getClient(account) ?: throw IllegalStateException()
        }
    }
}

/*
 * Provides the two mail operation services as separate objects. The default service works over the
 * post, request and batch APIs and gets a per-account client from MailApis. The IMAP service works
 * over the IMAP update and delete APIs and gets a client from AccountSwitcher.
 * MessageOperationModule draws on the same API inputs inside its executor.
 */
package app.di

import android.content.Context
import app.batch.BatchSender
import app.mail.apix.MailApis
import app.mail.operation2.DefaultMailOperationApiService
import app.mail.operation2.ImapMailOperationApiService
import app.telsatro.ImapMessageOperations
import app.telsatro.MailboxPostApi
import mail.imap.ImapDeleteMessageApi
import mail.imap.MailboxRequestApi

class UpdateMessageModule {

    fun provideUpdateMessageDataUseCase(
        context: Context,
        updateMessageApi: MailboxPostApi,
        deleteMessageApi: MailboxRequestApi,
        batchApi: BatchSender,
    ): DefaultMailOperationApiService {
        // The client lambda resolves a MailApis client for each account when it is called, using
        // the captured Context.
        return DefaultMailOperationApiService(
            updateMessageApi,
            deleteMessageApi,
            batchApi,
        ) { account -> MailApis.getClientForAccount(context, account) }
    }

    fun provideImapUpdateMessageDataUseCase(
        imapUpdateMessageApi: ImapMessageOperations,
        imapDeleteMessageApi: ImapDeleteMessageApi,
        accountSwitcher: AccountSwitcher,
    ): ImapMailOperationApiService {
        // If AccountSwitcher returns null for the account, error throws IllegalStateException, so
        // the IMAP service never receives a null client.
        return ImapMailOperationApiService(
            imapUpdateMessageApi,
            imapDeleteMessageApi,
        ) { account -> accountSwitcher.getClient(account) ?: error("") }
    }
}

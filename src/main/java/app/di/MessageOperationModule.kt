/*
 * Builds the mail operation executor and the queued operation loader, and both work on the
 * database's action queue DAO. The executor picks an operation service for each account.
 * Mail-address-based accounts get MailOperationApiImpl over the IMAP update and delete APIs, with
 * a client from AccountSwitcher. Other accounts get MultipleMailOperationApiServiceImpl over the
 * post, request and batch APIs, with a client from MailApis.
 */
package app.di

import android.content.Context
import app.batch.BatchSender
import app.mail.apix.MailApis
import app.mail.operation.MailOperationApiImpl
import app.mail.operation.MultipleMailOperationApiServiceImpl
import app.mail.queue.MailOperationExecutorImpl
import app.mail.queue.QueuingMailOperationRepositoryImpl
import app.telsatro.ImapMessageOperations
import app.telsatro.MailboxPostApi
import app.mailqueue.MailOperationLoader
import app.mailqueue.MailOperationSender
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import mail.imap.ImapDeleteMessageApi
import mail.imap.MailboxRequestApi

class MessageOperationModule {

    fun provideMessageOperationDataUseCase(
        context: Context,
        database: AppDatabase,
        updateMessageApi: MailboxPostApi,
        deleteMessageApi: MailboxRequestApi,
        batchApi: BatchSender,
        imapUpdateMessageApi: ImapMessageOperations,
        imapDeleteMessageApi: ImapDeleteMessageApi,
        accountSwitcher: AccountSwitcher,
    ): MailOperationSender {
        // The factory lambda builds a new service object every time it is invoked for an account,
        // choosing by isMailAddressBased.
        return MailOperationExecutorImpl(database.actionQueueDao(), database.messageInfoDao()) { account ->
            if (account.isMailAddressBased) MailOperationApiImpl(
                imapUpdateMessageApi,
                imapDeleteMessageApi
            ) {
                // If AccountSwitcher returns null for the account, error throws
                // IllegalStateException, so the IMAP operation fails instead of running without a
                // client.
                accountSwitcher.getClient(it) ?: error("")
            } else MultipleMailOperationApiServiceImpl(
                updateMessageApi,
                deleteMessageApi,
                batchApi
            ) { accountModel -> MailApis.getClientForAccount(context, accountModel) }
        }
    }

    fun provideMessageOperationDataLocalUseCase(
        database: AppDatabase
    ): MailOperationLoader {
        // Uses the same actionQueueDao as the executor built in provideMessageOperationDataUseCase.
        return QueuingMailOperationRepositoryImpl(database.actionQueueDao())
    }
}

/*
 * Builds the QueueApi as a NotificationOperationRepositoryImpl over the action-queue and
 * message-info DAOs, and chooses the operation service for each account when the provider is
 * called.
 */
package app.di

import app.mail.operation2.DefaultMailOperationApiService
import app.mail.operation2.ImapMailOperationApiService
import app.mail.repository.NotificationOperationRepositoryImpl
import app.repository.QueueApi
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class MailOperationRepositoryModule {

    fun provideMailOperationRepository(
        database: AppDatabase,
        imapMailOperationApiService: ImapMailOperationApiService,
        defaultMailOperationApiService: DefaultMailOperationApiService
    ): QueueApi {

        return NotificationOperationRepositoryImpl(
            actionQueueDao = database.actionQueueDao(),
            messageInfoDao = database.messageInfoDao(),
            mailOperationApiServiceProvider = { account ->
                if (account.isMailAddressBased) {
                    // Mail-address-based accounts get the IMAP service and every other account
                    // gets the default one. The check runs on every provider call, so one
                    // repository serves both kinds of account.
                    imapMailOperationApiService
                } else {
                    defaultMailOperationApiService
                }
            }
        )
    }
}

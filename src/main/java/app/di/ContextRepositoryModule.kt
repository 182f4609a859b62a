/*
 * Builds two repositories. The FolderStateRepository is an ImapUidAndDateSyncRepositoryImpl made
 * from a context alone. The FolderApi is a MailUidAndDateRepositoryImpl that pairs the
 * UID-and-date service with the database's UID-and-date DAO. Each call creates a new instance, so
 * callers that need shared state must keep one.
 */
package app.di

import android.content.Context
import app.mail.imap.UidAndDateService
import app.mail.migration.ImapUidAndDateSyncRepositoryImpl
import app.mail.repository.MailUidAndDateRepositoryImpl
import app.repository.FolderApi
import app.repository.FolderStateRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class ContextRepositoryModule {

    fun provideContextRepository(context: Context) : FolderStateRepository =
        ImapUidAndDateSyncRepositoryImpl(context)

    fun provideUidAndDateRepository(
        getUidAndDateApiService: UidAndDateService,
        database: AppDatabase
    ): FolderApi =
        MailUidAndDateRepositoryImpl(getUidAndDateApiService, database.uidAndDateDao())
}

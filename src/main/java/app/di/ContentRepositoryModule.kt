/*
 * Builds the MessageLookupRepository as a CalendarWebViewRepositoryImpl from four DAOs of the
 * database: message-detail view, folder, message info and part. The DAOs are passed positionally,
 * so their order must match the constructor's.
 */
package app.di

import android.content.Context
import app.mail.repository.CalendarWebViewRepositoryImpl
import app.repository.MessageLookupRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class ContentRepositoryModule  {

    fun provideContentRepository(
        context: Context,
        database: AppDatabase
    ): MessageLookupRepository =
        CalendarWebViewRepositoryImpl(
            database.messageDetailDatabaseViewDao(),
            database.folderDao(),
            database.messageInfoDao(),
            database.partDao()
        )
}

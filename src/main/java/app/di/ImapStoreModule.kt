/*
 * Exposes a new NewMailNotificationRepositoryImpl over the database's notification DAO as a
 * LabelApi on each call.
 */
package app.di

import app.mail.repository.NewMailNotificationRepositoryImpl
import app.repository.LabelApi
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object ImapStoreModule {

    fun createImapStore(database: AppDatabase) = NewMailNotificationRepositoryImpl(
        database.notificationDao()
    ) as LabelApi

}

/*
 * Exposes an IconImageRepositoryImpl, built over the database's icon image DAO, as the
 * ReloadableRepository.
 */
package app.di

import app.mail.repository.IconImageRepositoryImpl
import app.repository.ReloadableRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object ReadStatusModule {

    fun provideReadStatusDataUseCase(
        database: AppDatabase
    ): ReloadableRepository {
        // Uses iconImageDao, which is also passed to MailBrowsingRepositoryImpl.
        return IconImageRepositoryImpl(database.iconImageDao())
    }
}

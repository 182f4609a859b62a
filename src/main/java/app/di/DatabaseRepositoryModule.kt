/*
 * Builds the MailAddressRepository as a MelviRaMailAddressRepositoryImpl over the database's
 * MelviRa mail-address DAO; each call creates a new repository.
 */
package app.di

import app.melvira.MelviRaMailAddressRepositoryImpl
import mail.draft.MailAddressRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class DatabaseRepositoryModule {

    fun provideDatabaseRepository(database: AppDatabase): MailAddressRepository =
        MelviRaMailAddressRepositoryImpl(database.melviRaMailAddressDao())
}

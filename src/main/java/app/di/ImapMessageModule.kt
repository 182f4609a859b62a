/*
 * Builds a new MelviRaRepository on each call from the database's MelviRa base DAO, via
 * MelviRaBaseRepositoryImpl.
 */
package app.di

import app.melvira.MelviRaBaseRepositoryImpl
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import mail.draft.MelviRaRepository

class ImapMessageModule {

    fun createImapMessageRepository(
        database: AppDatabase
    ) = MelviRaBaseRepositoryImpl(database.melviRaBaseDao()) as MelviRaRepository

}

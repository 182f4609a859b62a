/*
 * Builds an AttachmentRepository backed by MelviRaAttachmentRepositoryImpl over the database's
 * MelviRa attachment DAO.
 */
package app.di

import app.melvira.MelviRaAttachmentRepositoryImpl
import jp.co.weltalin.android.infrastructure.database.AppDatabase
import mail.draft.AttachmentRepository

class MigrationModule {

    fun createMigrationRepository(
        database: AppDatabase
    ) = MelviRaAttachmentRepositoryImpl(database.melviRaAttachmentDao()) as AttachmentRepository

}

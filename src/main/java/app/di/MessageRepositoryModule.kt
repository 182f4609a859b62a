/*
 * Builds three repositories over the same AppDatabase, each from its own set of DAOs, with the
 * account DAO passed to all three.
 */
package app.di

import app.mail.repository2.AccountRepository
import app.mail.repository2.LabelRepository
import app.mail.repository2.MessageListRepository
import app.repository.cqrs.CqrsAccountRepository
import app.repository.cqrs.CqrsFolderRepository
import app.repository.cqrs.CqrsMailRepositoryImpl
import jp.co.weltalin.android.infrastructure.database.AppDatabase

class MessageRepositoryModule {

    /**
     * Builds the account repository from the account and account association DAOs.
     */
    fun createConversationRepository(
        database: AppDatabase
    ) = CqrsAccountRepository(
        database.accountDao(),
        database.accountAssociationDao(),
    ) as AccountRepository

    /**
     * Folder data comes from the account and folder DAOs, and the result is exposed as a
     * LabelRepository.
     */
    fun createMessageListRepository(
        database: AppDatabase
    ) = CqrsFolderRepository(
        database.accountDao(),
        database.folderDao(),
    ) as LabelRepository

    /**
     * The message list is read through two database-view DAOs, one for message lists and one for
     * addresses, plus the account DAO and the collaboration info DAO.
     */
    fun createFolderRepository(
        database: AppDatabase
    ) = CqrsMailRepositoryImpl(
        database.accountDao(),
        database.messageListDatabaseViewDao(),
        database.addressDatabaseViewDao(),
        database.collaborationInfoDao(),
    ) as MessageListRepository

}

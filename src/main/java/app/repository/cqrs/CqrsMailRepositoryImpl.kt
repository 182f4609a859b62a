/*
 * Builds a live message list for one account folder by joining a message range query with sender
 * and collaboration lookups. getMessages reads the account once to get its authenticationId, then
 * follows the range query from offset 0 up to limit. On each emission it takes one snapshot of
 * FROM addresses and collaboration entries for those uids and attaches them to each mapped
 * message. Nothing runs until the returned flow is collected.
 */
package app.repository.cqrs

import account.AccountId
import app.mail.header.RecipientType
import app.mail.repository.toRegistrationRecord
import app.mail.repository.toSenderInfo
import app.mail.repository2.MessageListRepository
import app.mapper.toMailModel
import app.mail.store.AccountDao
import app.mail.store.CollaborationInfoDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import mail.detail.MessageListDataModel
import mail.model.FolderId
import mail.search.AddressQuery
import mail.search.MessageListQuery

class CqrsMailRepositoryImpl(
    private val accountDao: AccountDao,
    private val messageListDatabaseViewDao: MessageListQuery,
    private val addressDatabaseViewDao: AddressQuery,
    private val collaborationInfoDao: CollaborationInfoDao,
) : MessageListRepository {
    override fun getMessages(accountId: AccountId, folderId: FolderId, limit: Int): Flow<List<MessageListDataModel>> =
        flow {
            // The account is read once per collection; if none is found, the flow fails with
            // IllegalStateException before any list is emitted.
            val account = accountDao
                .observeAccountById(accountId.value).first()
                    ?: throw IllegalStateException("Couldn't find the account")
            // emitAll forwards every list from the range query, so the result updates whenever
            // that query emits again.
            emitAll(
                messageListDatabaseViewDao
                    .findMessageRangeByAuthentication(
                        accountId = accountId.value,
                        authenticationId = account.authenticationId,
                        folderId = folderId.value,
                        offset = 0,
                        limit = limit,
                    )
                    .map { messages ->
                        val uidList = messages.map { it.uid }
                        // Only FROM addresses are requested; firstOrNull takes a single snapshot
                        // and gives null if that flow ends empty, which leaves every fromAddress
                        // null.
                        val senders = addressDatabaseViewDao.findByUidListAndAddressTypes(
                            accountId = accountId.value,
                            folderId = folderId.value,
                            authenticationId = account.authenticationId,
                            uidList = uidList,
                            addressTypeList = listOf(RecipientType.FROM.value),
                        )
                        .firstOrNull()
                        // The uids are spread as varargs, and only the first emission is used, so
                        // later collaboration changes reach the result only when the message query
                        // emits again.
                        val collab = collaborationInfoDao.observeByUids(
                            accountId = accountId.value,
                            uids = *uidList.toTypedArray(),
                        )
                            .firstOrNull()
                        messages.map {
                            val message = it.toMailModel(account.authenticationId)
                            // If several FROM rows share a uid, find keeps the first one.
                            val senderInfo = senders
                                ?.find { sender -> message.uid == sender.uid }
                                ?.let { senderDTO -> senderDTO.toSenderInfo() }
                            // A message may have several collaboration records; no match gives an
                            // empty list, while a null snapshot gives null.
                            val collaborationInfo = collab
                                ?.filter { coll -> message.uid == coll.uid }
                                ?.map { coll -> coll.toRegistrationRecord(accountId.value) }
                            // copy sets both fields even when the lookups found nothing, replacing
                            // whatever toMailModel produced.
                            message
                                .copy(
                                    fromAddress = senderInfo,
                                    collaborationInfoList = collaborationInfo
                                )
                        }
                    }
            )
        }
}

/*
 * Per-account attachment storage: a Flow observes the attachment list, and suspending calls save
 * or clear it, each keyed by AccountId.
 */
package mail.draft

import account.AccountId
import kotlinx.coroutines.flow.Flow
import melvira.MelviRaAttachment

interface AttachmentRepository {

    fun observeAttachments(accountId: AccountId): Flow<List<MelviRaAttachment>>

    suspend fun saveAttachments(accountId: AccountId, attachments: List<MelviRaAttachment>)

    suspend fun clearAttachments(accountId: AccountId)
}

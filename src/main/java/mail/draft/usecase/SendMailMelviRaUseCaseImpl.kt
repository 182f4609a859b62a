/*
 * Stores and reloads one draft per account, split across three stores: a base record, its
 * recipient entries and its attachments. Saving writes each part to its own repository. Reading
 * combines the three account flows and looks up the draft's original folder before each emission.
 * Clearing removes addresses and attachments before the base record.
 */
package mail.draft.usecase

import account.AccountModel
import app.folder.ResourceStatus
import app.repository.FolderRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import melvira.AttachmentSource
import melvira.MelviRa
import melvira.RecipientEntry
import mail.browsing.DraftRepository
import mail.draft.AttachmentRepository
import mail.draft.MelviRaRepository
import mail.draft.MailAddressRepository

class SendMailMelviRaUseCaseImpl(
    private val melviRaBaseRepository: MelviRaRepository,
    private val melviRaMailAddressRepository: MailAddressRepository,
    private val melviRaAttachmentRepository: AttachmentRepository,
    private val foldersRepository: FolderRepository,
) : DraftRepository {
    override suspend fun saveDraft(melviRa: MelviRa) {
        melviRaBaseRepository.saveMelviRa(melviRa.base)
        // Both recipient lists go into one store together; getDrafts later splits them back apart
        // by entry type.
        melviRaMailAddressRepository.saveMailAddresses(
            accountId = melviRa.base.accountId,
            mailAddresses = melviRa.addresses + melviRa.initialAddresses,
        )
        // New attachments that have no attachmentId yet are not stored; attachments from other
        // sources are always kept.
        melviRaAttachmentRepository.saveAttachments(
            accountId = melviRa.base.accountId,
            attachments = melviRa.attachments.filterNot { it.attachmentType == AttachmentSource.NEW && it.attachmentId == null },
        )
    }

    /**
     * Emits null when no base record exists, or when mailBoxId is null and the account is not
     * mail-address based. Any change in any of the three flows produces a new emission.
     */
    override suspend fun getDrafts(accountModel: AccountModel, mailBoxId: String?): Flow<MelviRa?> {
        return combine(
            melviRaBaseRepository.observeMelviRa(accountModel.accountId),
            melviRaMailAddressRepository.observeMailAddresses(accountModel.accountId),
            melviRaAttachmentRepository.observeAttachments(accountModel.accountId),
        ) { melviRaBase, mailAddresses, attachments ->
            melviRaBase ?: return@combine null

            // メールボックスIDが無い場合はメールアドレスアカウントのみ読み込む
            if (mailBoxId == null && !accountModel.isMailAddressBased) return@combine null

            val addresses = mailAddresses.filterIsInstance<RecipientEntry.Address>()
            val initialAddresses = mailAddresses.filterIsInstance<RecipientEntry.InitialAddress>()

            // Suspends inside the combine transform until the folder flow reports a status other
            // than LOADING. If that result has no data, the folder is null.
            val folder = foldersRepository.getFolder(
                accountModel = accountModel,
                folderId = melviRaBase.originalFolderId.value,
                mailBoxId = mailBoxId,
            ).first { it.status != ResourceStatus.LOADING }.data?.targetFolder

            MelviRa(
                base = melviRaBase,
                addresses = addresses,
                initialAddresses = initialAddresses,
                attachments = attachments,
                folderDataModel = folder,
            )
        }
    }

    override suspend fun clearDrafts(accountModel: AccountModel) {
        melviRaMailAddressRepository.clearMailAddresses(accountModel.accountId)
        melviRaAttachmentRepository.clearAttachments(accountModel.accountId)
        // The base record is deleted after its addresses and attachments.
        melviRaBaseRepository.deleteMelviRa(accountModel.accountId)
    }

    override suspend fun hasDrafts(accountModel: AccountModel): Flow<Boolean> {
        return melviRaBaseRepository.observeDraftExists(accountModel.accountId)
    }
}

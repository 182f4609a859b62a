package mail.browsing

import account.AccountHash
import account.AccountModel
import account.uidhash.UidHashResolver
import app.appeal.FolderDataModel
import app.appeal.FolderType
import app.filter.AppealState
import app.filter.FilterName
import app.filter.FolderCreateResult
import app.filter.MiffyFilterItem
import app.filter.SuperEasyFilterAppealTime
import app.folder.ResourceStatus
import app.repository.AccountDetailsRepository
import app.repository.AccountSettingsStore
import app.repository.FolderRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import mail.filter.model.ActionType
import mail.filter.model.FilterField
import mail.filter.model.FilterOperator
import mail.filter.model.FilterString
import mail.filter.model.FolderActionBean
import mail.filter.model.MatchType
import mail.filter.model.MessageFilter
import mail.filter.model.MessageFilterAction
import mail.filter.model.MessageFilterActionValue
import mail.filter.model.MessageFilterCriterion
import mail.filter.model.MessageFilterIndex
import messagefilter.TelsaTro
import prefs.PrefsStore

/**
 * メッセージフィルターのユースケース. It is built with the account details, folders and mailbox
 * repositories its filter operations use; the filter setting of an account is read from the
 * settings store.
 */
class MessageFilterUseCase(
    private val userInformationRepository: AccountDetailsRepository,
    private val foldersRepository: FolderRepository,
    private val messageFilterRepository: TelsaTro,
    private val miffyFilterRepository: AccountSettingsStore,
    private val globalConfig: PrefsStore,
) {
    /**
     * The account's stored filter setting.
     */
    fun getFilterMiffyState(account: AccountModel): MiffyFilterItem = miffyFilterRepository.getSettings(account)

    /**
     * Whether to offer a quick filter after a mail was trashed out of operatedFolderType. Only
     * mail trashed from the inbox is offered, at most once per appeal interval. With a default
     * filter folder stored, the sender is offered for that folder (A2); otherwise a new folder is
     * offered (A1) and the count of A1 appeals goes up by one. Each appeal stores its time.
     */
    fun loadSuperEasyFilterAppealInformation(account: AccountModel, operatedFolderType: FolderType?): Flow<AppealState> = flow {
        val userInformation = userInformationRepository.observeAccountSyncInfo(account).first()
        if (operatedFolderType != FolderType.INBOX || !userInformation.lastAppealTime.isExpired) {
            emit(AppealState.NoAppeal)
            return@flow
        }
        val defaultFolder = foldersRepository.getFolderPolicy(account).first()
        val folder = defaultFolder.folder
        val appeal = if (folder != null) {
            AppealState.A2(folder.folderId, folder.name, defaultFolder.isNotify)
        } else {
            val count = userInformation.a1AppealCount.increment()
            userInformationRepository.setAccountCount(account, count)
            AppealState.A1(count)
        }
        userInformationRepository.setLastSyncTime(account, SuperEasyFilterAppealTime(System.currentTimeMillis()))
        emit(appeal)
    }

    /**
     * Adds fromAddress to the filter that moves mail into the account's default filter folder, or
     * makes that filter when there is none. Emits Idle first, then one outcome; Complete carries
     * false when the sender was already filtered there and no request was sent.
     */
    fun createSuperEasyFilter(account: AccountModel, fromAddress: String, mailboxId: String): Flow<FolderCreateResult> = flow {
        emit(FolderCreateResult.Idle)
        val folder = foldersRepository.getFolderPolicy(account).first().folder
        if (folder == null) {
            emit(FolderCreateResult.FolderCreateError.GeneralError)
            return@flow
        }
        val accountHash = getAccountHash(account)
        val filters = messageFilterRepository.fetchMailboxInfo(mailboxId, account, accountHash).filters
        val folderFilter = filters.firstOrNull { it.movesTo(folder.folderId.value) }
        if (folderFilter != null && folderFilter.hasSender(fromAddress)) {
            emit(FolderCreateResult.Complete(false))
            return@flow
        }
        if (filters.any { it !== folderFilter && it.hasSender(fromAddress) }) {
            emit(FolderCreateResult.FolderCreateError.DuplicateFilterError)
            return@flow
        }
        val newFilters = if (folderFilter != null) {
            // Any one of the senders is enough to move a mail into the folder.
            val merged = folderFilter.copy(
                matchType = MatchType.AnyMatch,
                criterionList = folderFilter.criterionList + senderCriterion(fromAddress),
            )
            filters.map { if (it === folderFilter) merged else it }
        } else {
            if (filters.size >= MAX_FILTER_SIZE) {
                emit(FolderCreateResult.FolderCreateError.FilterSizeExceeded)
                return@flow
            }
            filters + newFilter(filters, FilterName(folder.name).name, fromAddress, folder)
        }
        messageFilterRepository.filterMessages(mailboxId, account, accountHash, newFilters)
        emit(FolderCreateResult.Complete(true))
    }

    /**
     * Creates folderName, makes it the account's default filter folder without notification, and
     * adds a filter named like the folder that moves fromAddress's mail into it. The filter list
     * is checked before the folder is made, so a refused filter leaves no folder behind.
     */
    fun createFolderAndSuperEasyFilter(
        account: AccountModel,
        fromAddress: String,
        folderName: String,
        mailboxId: String
    ): Flow<FolderCreateResult> = flow {
        emit(FolderCreateResult.Idle)
        val accountHash = getAccountHash(account)
        val filters = messageFilterRepository.fetchMailboxInfo(mailboxId, account, accountHash).filters
        val filterName = FilterName(folderName).name
        when {
            filters.size >= MAX_FILTER_SIZE -> FolderCreateResult.FolderCreateError.FilterSizeExceeded
            filters.any { it.name == filterName } -> FolderCreateResult.FolderCreateError.SameFilterName(filterName)
            filters.any { it.hasSender(fromAddress) } -> FolderCreateResult.FolderCreateError.DuplicateFilterError
            else -> null
        }?.let {
            emit(it)
            return@flow
        }
        val created = foldersRepository.createFolder(account, folderName, emptyList(), mailboxId)
            .first { it.status != ResourceStatus.LOADING }
        val result = created.data
        val folder = result?.targetFolder ?: result?.folders?.firstOrNull { it.name == folderName }
        if (created.status != ResourceStatus.SUCCESS || folder == null) {
            emit(FolderCreateResult.FolderCreateError.GeneralError)
            return@flow
        }
        emit(FolderCreateResult.CreateFolderSucceed(result?.folders.orEmpty()))
        foldersRepository.syncFolder(account, folder.folderId)
        foldersRepository.refreshFolder(account, folder.folderId)
        messageFilterRepository.filterMessages(
            mailboxId,
            account,
            accountHash,
            filters + newFilter(filters, filterName, fromAddress, folder)
        )
        emit(FolderCreateResult.Complete(true))
    }

    /**
     * Stores size as the account's filter count.
     */
    suspend fun updateFilterSize(account: AccountModel, size: Int) =
        messageFilterRepository.trimMessages(getAccountHash(account), size)

    private fun getAccountHash(account: AccountModel): AccountHash {
        return UidHashResolver.resolveUidHash(
            account.authenticationId.value,
            globalConfig.folderOrder,
        ) { pairs, (luid, accountHash) ->
            globalConfig.folderOrder = pairs + Pair(luid, accountHash.value)
        }
    }

    private fun MessageFilter.movesTo(folderId: String): Boolean =
        actions.any { it.type == ActionType.MoveToFolder && it.value.folderActionBean?.folderId == folderId }

    private fun MessageFilter.hasSender(fromAddress: String): Boolean =
        criterionList.any { it.field == FilterField.Sender && it.filterString.value.equals(fromAddress, ignoreCase = true) }

    private fun senderCriterion(fromAddress: String) =
        MessageFilterCriterion(FilterField.Sender, FilterOperator.Contains, false, FilterString(fromAddress))

    /**
     * A filter placed after the existing ones that moves fromAddress's mail into folder.
     */
    private fun newFilter(filters: List<MessageFilter>, name: String, fromAddress: String, folder: FolderDataModel) =
        MessageFilter(
            MessageFilterIndex((filters.maxOfOrNull { it.index.value } ?: -1) + 1),
            name,
            MatchType.AnyMatch,
            listOf(
                MessageFilterAction(
                    ActionType.MoveToFolder,
                    MessageFilterActionValue(FolderActionBean(folder.folderId.value, folder.name), null)
                )
            ),
            listOf(senderCriterion(fromAddress))
        )

    companion object {
        /** The most filters an account may hold, as the filter edit screen counts them. */
        private const val MAX_FILTER_SIZE = 200
    }
}

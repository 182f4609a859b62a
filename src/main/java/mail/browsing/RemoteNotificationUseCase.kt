package mail.browsing

import app.appeal.FolderType
import app.repository.AccountDetailsRepository
import app.repository.AccountRepository
import app.repository.FolderRepository
import app.rule.RemoteNotificationAction
import app.rule.RemoteNotificationResult
import app.topic.TopicDataSource
import app.wakeup.UserCondition
import appeal.decision.AppealDecider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import model.user.Threshold

/**
 * リモート通知のユースケース: the topic to subscribe to, and whether a received remote notification
 * is shown, decided by [AppealDecider] from the accounts' user conditions.
 */
class RemoteNotificationUseCase internal constructor(
    private val accountRepository: AccountRepository,
    private val userInformationRepository: AccountDetailsRepository,
    private val remoteNotificationRepository: TopicDataSource,
    private val foldersRepository: FolderRepository,
    private val adSettingUseCase: AdVisibilityUseCase,
    private val osVersion: Int,
    private val applicationVersion: Int,
) {
    /**
     * The latest topic id; a stored null is skipped, so an empty store never emits.
     */
    suspend fun getTopicId(): Flow<String> = remoteNotificationRepository.topicFlow().filterNotNull()

    /**
     * Sends the received payload back to the server for its information, then emits the one
     * action to take. A failed lookup is decided as missing information, which gives Failure.
     */
    internal fun loadRemoteNotificationData(data: RemoteNotificationResult): Flow<RemoteNotificationAction> = flow {
        val information = runCatching { remoteNotificationRepository.fetchInformation(data) }.getOrNull()
        val userLayer = userInformationRepository.loadAccountList().first()
        emit(AppealDecider.decide(information, loadUserConditions(), userLayer, osVersion, applicationVersion))
    }

    /**
     * One condition per root and per stored account, built as the wake-up notice builds them.
     */
    private suspend fun loadUserConditions(): List<UserCondition> {
        val root = accountRepository.accountRoots.firstOrNull() ?: emptyList()
        val all = accountRepository.allAccounts.firstOrNull() ?: emptyList()
        return (root + all).map { account ->
            val credentials = userInformationRepository.observeAccountCredentials(account).first()
            // Unread counts cover non-system folders plus the inbox, starred and important
            // system folders.
            val unreadCountSum = foldersRepository.getFolders(account).first()
                .filter { !it.isSystem || it.type == FolderType.INBOX || it.type == FolderType.STAR || it.type == FolderType.IMPORTANT }
                .sumOf { it.unreadCount }
            // Mail-address-based accounts take ad visibility from their first child account.
            val adUser = if (account.isMailAddressBased) {
                adSettingUseCase.getAdVisibility(accountRepository.getChildAccounts(account).first().first())
            } else {
                adSettingUseCase.getAdVisibility(account)
            }
            UserCondition(
                accountModel = account,
                themeId = credentials.themeId,
                smartCategory = credentials.smartCategoryStatus,
                unReadCount = Threshold(unreadCountSum),
                filterCount = credentials.filterCount,
                highlightNotificationCount = credentials.highlightNotificationCount,
                adUser = adUser,
            )
        }
    }
}

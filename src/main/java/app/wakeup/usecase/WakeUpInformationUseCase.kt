/*
 * Decides which wake-up notification entry to show. It combines stored notices, not-launched days
 * and content numbers, and on each emission builds a UserCondition for every account from its
 * credentials, unread counts and ad visibility. It then hands these, with the OS and app versions,
 * to WakeUpNotificationDecider. The other methods store a content number, trigger a fetch of
 * information, and check the OS version against the account status.
 */
package app.wakeup.usecase

import app.appeal.FolderType
import app.content2.ContentStore
import app.content2.DailyStore
import app.repository.AccountDetailsRepository
import app.repository.AccountRepository
import app.repository.FolderRepository
import app.wakeup.UserCondition
import app.wakeup.WakeUpContentNumber
import app.wakeup.WakeUpEntry
import app.wakeup2.WakeUpNotificationDecider
import mail.browsing.AdVisibilityUseCase
import model.user.Threshold
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

class WakeUpInformationUseCase(
    private val accountRepository: AccountRepository,
    private val userInformationRepository: AccountDetailsRepository,
    private val wakeUpInformationRepository: ContentStore,
    private val notLaunchedDayRepository: DailyStore,
    private val foldersRepository: FolderRepository,
    private val adSettingUseCase: AdVisibilityUseCase,
    private val osVersion: Int,
    private val applicationVersion: Int,
) {
    /**
     * Determine whether to display a wakeUpNotification based on the UserCondition of each account
     * and the Wake Up Notice, and return the WakeUpEntry
     */
    fun loadInformation(): Flow<WakeUpEntry> {
        // The lambda re-runs whenever any of the three flows emits, once each has emitted at least
        // once; account, credential and folder data are read once per run with first, so changes
        // to them alone produce no new entry.
        return combine(
            wakeUpInformationRepository.notices,
            notLaunchedDayRepository.days,
            wakeUpInformationRepository.contentNumbers,
        )
        { wakeUpInformation, accountModel, contentNumber ->
            if (wakeUpInformation == null) return@combine WakeUpEntry.Empty
            val root = accountRepository.accountRoots.firstOrNull() ?: emptyList()
            val all = accountRepository.allAccounts.firstOrNull() ?: emptyList()
            if (root.isEmpty() && all.isEmpty()) return@combine WakeUpEntry.Empty
            // Both lists are concatenated as they are, so an account present in root and all is
            // evaluated twice.
            val list = (root + all).map { account ->
                val credentials = userInformationRepository.observeAccountCredentials(account).first()
                val themeId = credentials.themeId
                val smartCategoryStatus = credentials.smartCategoryStatus
                val filterCount = credentials.filterCount
                val highlightNotificationCount = credentials.highlightNotificationCount

                // Only user folders and the inbox, star and important system folders count; for
                // example, a user folder with 3 unread, an inbox with 5 and another system folder
                // with 7 give 8.
                val unreadCountSum = foldersRepository.getFolders(account).first()
                    .filter { !it.isSystem || it.type == FolderType.INBOX || it.type == FolderType.STAR || it.type == FolderType.IMPORTANT }
                    .sumOf { it.unreadCount }
                val unreadCount = Threshold(unreadCountSum)
                // Mail-address-based accounts take ad visibility from their first child account,
                // and the inner first() throws if that child list is empty.
                val adUser = if (account.isMailAddressBased) {
                    adSettingUseCase.getAdVisibility(
                        accountRepository.getChildAccounts(account).first().first()
                    )
                } else {
                    adSettingUseCase.getAdVisibility(account)
                }

                UserCondition(
                    accountModel = account,
                    themeId = themeId,
                    smartCategory = smartCategoryStatus,
                    unReadCount = unreadCount,
                    filterCount = filterCount,
                    highlightNotificationCount = highlightNotificationCount,
                    adUser = adUser
                )
            }
            // accountModel here holds the not-launched day value from the second flow, not an
            // account.
            WakeUpNotificationDecider.decide(
                wakeUpInformation,
                contentNumber,
                accountModel,
                list,
                osVersion,
                applicationVersion
            )
        }
    }

    suspend fun storeContentNumber(contentNumber: WakeUpContentNumber) {
        wakeUpInformationRepository.storeContent(contentNumber)
    }

    suspend fun prepare() {
        wakeUpInformationRepository.fetchInformation()
    }

    suspend fun isUnsupportedOs(): Boolean {
        // Returns true when the first account status lists this device's osVersion.
        return userInformationRepository.getAccountStatusFlow().first().containsOsVersion(osVersion)
    }
}

/*
 * Decides whether, and in what form, a recommendation is shown for the selected account, using the
 * settings source, account repositories and two check objects. The flows built with flow {} are
 * cold: each collection reads the selected account once with first(), emits one value and
 * completes. events, warnings and loadTracks turn the account into a key through createAccountKey,
 * which may write updated pairs back into globalConfig.folderOrder. The remaining suspend methods
 * and the plain flow properties pass straight through to brileTraRepository or
 * userInformationRepository.
 */
package app.session

import account.AccountHash
import account.AccountModel
import account.uidhash.UidHashResolver
import app.folder.ToggleState
import app.recommend.NotShowReason
import app.recommend.NotificationSettingChecker
import app.recommend.PlayServiceCheckResult
import app.recommend.BrileTraAction
import app.recommend.BrileTraDisplayResult
import app.recommend.BrileTraTab
import app.recommend.BrileTraTrigger
import app.recommend.ThemeColor
import app.repository.AccountDetailsRepository
import app.repository.AccountRepository
import app.repository.MessageCountRepository
import app.summary.AccountSummaryBuilder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import prefs.PrefsStore
import settings.AppSettingsSource
import state.AttachmentCheck
import state.Validatable

/**
 * Keeps no mutable state of its own, so every result is recomputed from the injected sources each
 * time a method runs or a flow is collected.
 */
class BrileTraUseCaseImpl(
    private val accountRepository: AccountRepository,
    private val highlightNotificationRepository: MessageCountRepository,
    private val brileTraRepository: AppSettingsSource,
    private val userInformationRepository: AccountDetailsRepository,
    private val googlePlayServicesChecker: AttachmentCheck,
    private val notificationSettingChecker: Validatable,
    private val globalConfig: PrefsStore,
) : SessionHandle {

    override suspend fun prepare() {
        brileTraRepository.fetchSmartCategoryHtml()
    }

    override val labels: Flow<String>
        get() = brileTraRepository.loadCollaborationCalendarHtml()

    override val subtitles: Flow<String>
        get() = brileTraRepository.loadSmartCategoryHtml()

    override val snapshot: Flow<ThemeColor>
        get() = brileTraRepository.loadSmartCategoryTypes()

    /**
     * Both counters are read before either write, so each update call gets the value as it stood
     * on entry.
     */
    override suspend fun refresh() {
        val displayedCount = brileTraRepository.getDisplayedCount().first()
        val nextCount = brileTraRepository.getDisplayedTotalCount().first()
        brileTraRepository.updateDisplayedCount(displayedCount)
        brileTraRepository.updateDisplayedTotalCount(nextCount)
    }

    override suspend fun stop() {
        brileTraRepository.enableRecommend()
    }

    override suspend fun abort(reason: BrileTraTrigger) {
        brileTraRepository.resetSmartCategory()
    }

    /**
     * Emits RepeatSmartCategory at once when no account is selected, without reaching the sync,
     * count or theme lookups below.
     */
    override val events: Flow<BrileTraTab>
        get() =
        flow {
            val account = accountRepository.selectedAccount.first()
            if (account == null) {
                emit(BrileTraTab.RepeatSmartCategory)
                return@flow
            }
            val accountSync = userInformationRepository.getAccountSyncState(account)
            val notificationEnabled = notificationSettingChecker.isValid()
            val isEnabled = NotificationSettingChecker.isEnabled(accountSync, notificationEnabled)
            val uidHash = createAccountKey(account)
            val messageCount = highlightNotificationRepository.getMessageCount(uidHash).first()
            // A positive message count only counts when the combined notification check passes, so
            // five messages with notifications off still give hasMessages false.
            val hasMessages = isEnabled && messageCount > 0
            val accountSettings = userInformationRepository.getAccountSettings(account)
            val hasCustomTheme = !accountSettings.isDefaultTheme()
            // Maps the two flags onto four tabs. For example, messages with the default theme
            // gives RepeatNoNewService, and neither flag gives FirstRecommend.
            val tab = when {
                hasMessages && hasCustomTheme -> BrileTraTab.RepeatGmailCalendar
                hasMessages && !hasCustomTheme -> BrileTraTab.RepeatNoNewService
                !hasMessages && hasCustomTheme -> BrileTraTab.FirstConfirm
                else -> BrileTraTab.FirstRecommend
            }
            emit(tab)
        }

    /**
     * The checks run in a fixed order: notifications off gives Unavailable before Play services
     * are even checked.
     */
    override val errors: Flow<PlayServiceCheckResult>
        get() =
        flow {
            val notificationEnabled = notificationSettingChecker.isValid()
            if (!notificationEnabled) {
                emit(PlayServiceCheckResult.Unavailable)
                return@flow
            }
            if (!googlePlayServicesChecker.isValid()) {
                emit(PlayServiceCheckResult.NotPlayService(googlePlayServicesChecker.getLimit()))
                return@flow
            }
            val account = accountRepository.selectedAccount.first()
            // With no selected account the result is Available, the same as a passing sync check;
            // only a selected account that fails that check gives Unknown.
            if (account != null) {
                val accountSync = userInformationRepository.getAccountSyncState(account)
                // notificationEnabled is known to be true here, so the outcome depends only on
                // accountSync.
                val notificationOk = NotificationSettingChecker.isEnabled(accountSync, notificationEnabled)
                if (notificationOk) {
                    emit(PlayServiceCheckResult.Available)
                    return@flow
                }
                emit(PlayServiceCheckResult.Unknown)
                return@flow
            }
            emit(PlayServiceCheckResult.Available)
        }

    override val warnings: Flow<BrileTraAction>
        get() =
        flow {
            val account = accountRepository.selectedAccount.first()
            if (account == null) {
                emit(BrileTraAction.Reset)
                return@flow
            }
            val uidHash = createAccountKey(account)
            val messageCount = highlightNotificationRepository.getMessageCount(uidHash).first()
            // Any positive count, even 1, gives Reset, the same result as having no account;
            // create(account) is reached only when the count is 0 or below.
            if (messageCount > 0) {
                emit(BrileTraAction.Reset)
                return@flow
            }
            emit(BrileTraAction.create(account))
        }

    override fun setListener(gmailAccount: AccountModel) {
        userInformationRepository.disconnectAccount(gmailAccount)
    }

    /**
     * Does nothing when no account is selected.
     */
    override suspend fun release() {
        val account = accountRepository.selectedAccount.first()
        if (account == null) {
            return
        }
        userInformationRepository.resetAccount(account)
    }

    /**
     * Checks run from cheapest to costliest and the first failing one decides the result. NotShow
     * and Exclude carry different types (NotShowReason vs BrileTraTrigger), so moving a
     * check between groups changes what callers receive.
     */
    override suspend fun loadTracks(): Flow<BrileTraDisplayResult> {
        return flow {
            val account = accountRepository.selectedAccount.first()
            if (account == null) {
                emit(BrileTraDisplayResult.NotShow(NotShowReason.INVALID_ACCOUNT))
                return@flow
            }
            if (account.isMailAddressBased) {
                emit(BrileTraDisplayResult.NotShow(NotShowReason.NOT_YID))
                return@flow
            }
            // A true value from this flow ends the chain with EXCLUDED, before the syncMode and
            // account-enabled checks.
            val excluded = brileTraRepository.observeRecommendEnabled().first()
            if (excluded) {
                emit(BrileTraDisplayResult.NotShow(NotShowReason.EXCLUDED))
                return@flow
            }
            // Only a syncMode of exactly 0 gives NEW_USER; every other value, negatives included,
            // goes on to the next check.
            if (globalConfig.syncMode == 0) {
                emit(BrileTraDisplayResult.Exclude(BrileTraTrigger.NEW_USER))
                return@flow
            }
            val dataDiscoveryEnabled = userInformationRepository.isAccountEnabled(account)
            if (!dataDiscoveryEnabled) {
                emit(BrileTraDisplayResult.Exclude(BrileTraTrigger.NOT_DATA_DISCOVERY))
                return@flow
            }
            val displayedCount = brileTraRepository.getDisplayedCount().first()
            if (!displayedCount.shouldDisplay()) {
                emit(BrileTraDisplayResult.Exclude(BrileTraTrigger.RESTRICTION_COUNT))
                return@flow
            }
            // The inputs below are gathered only once the cheaper checks above have passed, since
            // building the summary needs all of them.
            val uidHash = createAccountKey(account)
            val messageCount = highlightNotificationRepository.getMessageCount(uidHash).first()
            // A flow that completes without a value falls back to an empty list, so the summary is
            // still built.
            val allAccounts = accountRepository.allAccounts.firstOrNull() ?: emptyList()
            val accountSync = userInformationRepository.getAccountSyncState(account)
            val notificationEnabled = notificationSettingChecker.isValid()
            val storageInfo = userInformationRepository.getAccountStorageInfo(account)
            // A missing calendar status reads as NEUTRAL, as the repository itself does for no config.
            val quotaInfo = userInformationRepository.getAccountQuota(account) ?: ToggleState.NEUTRAL
            val accountSettings = userInformationRepository.getAccountSettings(account)
            val summary = AccountSummaryBuilder.build(
                allAccounts,
                accountSync,
                notificationEnabled,
                messageCount,
                storageInfo,
                quotaInfo,
                accountSettings,
            )
            // When every item the summary tracks is already enabled there is nothing to recommend,
            // so the result is an Exclude rather than a NotShow.
            if (summary.isAllEnabled()) {
                emit(BrileTraDisplayResult.Exclude(BrileTraTrigger.ENABLED_ALL))
                return@flow
            }
            // An unexpired display time stops with RESTRICTION_TIME. An expired one continues, and
            // if smart category is also off, the smart category HTML must be non-empty to go on.
            val displayedTime = brileTraRepository.observeSmartCategorySetting().first()
            if (displayedTime.isExpired(System.currentTimeMillis())) {
                if (!summary.isSmartCategoryEnabled()) {
                    // This reset runs on every collection that reaches it, so collecting the flow
                    // twice repeats the side effect.
                    brileTraRepository.resetCollaborationCalendar()
                    val subtitle = brileTraRepository.loadSmartCategoryHtml().first()
                    val isEmpty = subtitle.isEmpty()
                    if (isEmpty) {
                        emit(BrileTraDisplayResult.NotShow(NotShowReason.INVALID_SC_HTML))
                        return@flow
                    }
                }
            } else {
                emit(BrileTraDisplayResult.NotShow(NotShowReason.RESTRICTION_TIME))
                return@flow
            }
            // An enabled collaboration calendar shows the summary at once, skipping the HTML fetch
            // and its emptiness check.
            if (summary.isCollaborationCalendarEnabled()) {
                emit(BrileTraDisplayResult.Show(summary))
                return@flow
            }
            // The fetch is awaited before the first value is read. An empty string gives
            // INVALID_CC_HTML; otherwise the same summary is shown as in the branch above.
            brileTraRepository.fetchCollaborationCalendarHtml()
            val labels = brileTraRepository.loadCollaborationCalendarHtml().first()
            if (labels.isEmpty()) {
                emit(BrileTraDisplayResult.NotShow(NotShowReason.INVALID_CC_HTML))
                return@flow
            }
            emit(BrileTraDisplayResult.Show(summary))
        }
    }

    /**
     * Exposes only the count field of each total-counter value, re-emitting whenever the
     * repository flow does.
     */
    override val progress: Flow<Int>
        get() =
        brileTraRepository.getDisplayedTotalCount().map { counter -> counter.count }

    override suspend fun finish() {
        brileTraRepository.disableRecommend()
    }

    /**
     * The authentication id value and the stored pairs go to the resolver. When it invokes the
     * callback, folderOrder becomes the given list with the new pair appended, its second element
     * unwrapped with .value, so later lookups read the stored pair.
     */
    private fun createAccountKey(account: AccountModel): AccountHash {
        val uidHash = UidHashResolver.resolveUidHash(
            yahooId = account.authenticationId.value,
            lUidHashPairs = globalConfig.folderOrder,
        ) { lUidHashPairs, uidHashPair ->
            globalConfig.folderOrder = lUidHashPairs + Pair(uidHashPair.first, uidHashPair.second.value)
        }
        return uidHash
    }
}

/*
 * Reads, writes and observes two per-account positions, a promotion position and a text position,
 * through two repositories. Promotion-position calls first resolve an account hash from the
 * account's authentication id and the uid/hash pairs kept in globalConfig.folderOrder, and the
 * resolver's callback writes the extended pair list back there. The observe and load methods wrap
 * the repository flows so that each emitted item is checked against the injected OS version, app
 * version and ad-visibility setting. An item failing any check is replaced by a neutral value
 * (NoContent or EmptyNotice) rather than dropped.
 */
package mail.browsing

import account.AccountHash
import account.AccountModel
import account.uidhash.UidHashResolver
import app.repository.AccountPatternRepository
import app.repository.SecureAccountRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import popup.content.Content2
import popup.content.Notice
import prefs.PrefsStore

class TrainingPromotionUseCase(
    targetTextPositionRepository: AccountPatternRepository,
    targetPromotionPositionRepository: SecureAccountRepository,
    private val adSettingUseCase: AdVisibilityUseCase,
    private val globalConfig: PrefsStore,
    private val osVersion: Int,
    private val applicationVersion: Int
) {

    private val textPositionRepository: AccountPatternRepository = targetTextPositionRepository
    private val promotionPositionRepository: SecureAccountRepository = targetPromotionPositionRepository

    /**
     * The resolver gets the authentication id plus the stored pair list; the lambda stores the
     * list it is handed with the new pair appended, so folderOrder grows by one entry each time it
     * runs.
     */
    private fun getAccountHash(accountModel: AccountModel): AccountHash {
        return UidHashResolver.resolveUidHash(
            accountModel.authenticationId.value,
            this@TrainingPromotionUseCase.globalConfig.folderOrder
        ) { lUidHashPairs, (uid, accountHash) ->
            // Remembers the newly resolved uid/hash pair
            this@TrainingPromotionUseCase.globalConfig.folderOrder = lUidHashPairs + Pair(uid, accountHash.value)
        }
    }

    suspend fun syncPromotionPosition(accountModel: AccountModel) {
        promotionPositionRepository.clearSecureAccountIdentifier(accountModel, getAccountHash(accountModel))
    }

    /**
     * The hash is resolved once, when this flow is built, not on each collection.
     */
    fun observePromotionPosition(accountModel: AccountModel): Flow<Content2> {
        return PromotionPositionFlow(
            promotionPositionRepository.getSecureAccountState(accountModel, getAccountHash(accountModel)),
            accountModel
        )
    }

    /**
     * Text positions are keyed by the account alone, with no hash, but get the same version and ad
     * filtering as promotions.
     */
    suspend fun loadTargetTextPosition(accountModel: AccountModel): Flow<Notice> {
        return TextPositionFlow(textPositionRepository.getAccountPattern(accountModel), accountModel)
    }

    suspend fun savePromotionPosition(accountModel: AccountModel, updateTimeMs: Long, patternId: String) {
        // Mail-address-based accounts never store a promotion position, and the early return also
        // skips hash resolution, so folderOrder is not touched.
        if (accountModel.isMailAddressBased) {
            return
        }
        promotionPositionRepository.updateSecurePattern(accountModel, updateTimeMs, patternId, getAccountHash(accountModel))
    }

    suspend fun saveTextPosition(accountModel: AccountModel, updateTimeMs: Long, patternId: String) {
        textPositionRepository.updateAccountPattern(accountModel, updateTimeMs, patternId)
    }

    /**
     * Each collect subscribes upstream with a fresh filtering collector, so the filter runs per
     * emitted value and per collector.
     */
    private inner class PromotionPositionFlow(private val flow: Flow<Content2>, private val account: AccountModel) : Flow<Content2> {
        override suspend fun collect(collector: FlowCollector<Content2>) {
            flow.collect(PromotionPositionCollector(collector, account))
        }

        private inner class PromotionPositionCollector(
            private val collector: FlowCollector<Content2>,
            private val account: AccountModel
        ) : FlowCollector<Content2> {
            // Emits no content unless the position targets this OS and app version and the ad setting allows it
            override suspend fun emit(value: Content2) {
                var content = value
                // The checks short-circuit, so getAdVisibility is queried only for a banner that
                // supports both versions. For example, a supported banner with
                // adHiddenUserInvisible true becomes NoContent when visibility is disabled and
                // passes unchanged when it is enabled.
                if (value !is Content2.BannerContent ||
                    !value.targetOsVersion.supportsVersion(this@TrainingPromotionUseCase.osVersion) ||
                    !value.targetAppVersion.supportsVersion(this@TrainingPromotionUseCase.applicationVersion) ||
                    (!this@TrainingPromotionUseCase.adSettingUseCase.getAdVisibility(account).enable && value.adHiddenUserInvisible)
                ) {
                    // Replacing instead of skipping keeps exactly one downstream emission per
                    // upstream value.
                    content = Content2.NoContent
                }
                collector.emit(content)
            }
        }
    }

    private inner class TextPositionFlow(private val flow: Flow<Notice>, private val account: AccountModel) : Flow<Notice> {
        override suspend fun collect(collector: FlowCollector<Notice>) {
            flow.collect(TextPositionCollector(collector, account))
        }

        private inner class TextPositionCollector(
            private val collector: FlowCollector<Notice>,
            private val account: AccountModel
        ) : FlowCollector<Notice> {
            // Emits the empty notice unless the position targets this OS and app version and the ad setting allows it
            override suspend fun emit(value: Notice) {
                var targetTextPosition = value
                // Any value that is not NoticeContent, including EmptyNotice itself, comes out as
                // EmptyNotice.
                if (value !is Notice.NoticeContent ||
                    !value.targetOsVersion.supportsVersion(this@TrainingPromotionUseCase.osVersion) ||
                    !value.targetAppVersion.supportsVersion(this@TrainingPromotionUseCase.applicationVersion) ||
                    (!this@TrainingPromotionUseCase.adSettingUseCase.getAdVisibility(account).enable && value.adHiddenUserInvisible)
                ) {
                    targetTextPosition = Notice.EmptyNotice
                }
                collector.emit(targetTextPosition)
            }
        }
    }
}

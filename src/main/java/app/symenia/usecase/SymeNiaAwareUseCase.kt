/*
 * Emits whether an informational modal should be shown, recomputing whenever the selected account
 * or the domain flag emits. The checks short-circuit in order, so eligibility, account-name and
 * agreement lookups run only after the flag is false and an account is present.
 * refreshSymeNiaAware only asks the same domain source that the flow observes to reload.
 */
package app.symenia.usecase

import quatevel.AccountEligibilityCheck
import quatevel.DomainSettingsSource
import app.symenia.model.SymeNiaAwareModalShowState
import app.mail.account.AccountApi
import app.repository.AccountRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import usecase.privacypolicy.PrivacyPolicyAgreementWrapper

/**
 * LYPプレミアム案内モーダルの表示可否を求めるユースケース。
 */
class SymeNiaAwareUseCase(
    private val accountRepository: AccountRepository,
    private val symeNiaAwareRepository: DomainSettingsSource,
    private val symeNiaRepository: AccountEligibilityCheck,
    private val privacyPolicyAgreementRepository: AccountApi,
    private val privacyPolicyAgreementWrapper: PrivacyPolicyAgreementWrapper,
) {
    /**
     * モーダルの表示対象か判定する。
     * 表示したい条件：
     * - symeNiaAware が OFF
     * - 選択アカウントが取得できている
     * - 選択アカウントが対象（isAccountEligible で true）
     * - アカウント名が取得でき、isAgreementCached が true
     */
    fun loadModalInformation(): Flow<SymeNiaAwareModalShowState> =
        combine(
            accountRepository.selectedAccount,
            symeNiaAwareRepository.observeCanAddDomain(),
        ) { account, isPremiumAware ->
            val shouldShow = !isPremiumAware &&
                account != null &&
                symeNiaRepository.isAccountEligible(account) &&
                privacyPolicyAgreementRepository.getAccountName(account)?.let { accountName ->
                    privacyPolicyAgreementWrapper.isAgreementCached(accountName)
                } == true
            // shouldShow is false when getAccountName returns null, because the null-safe let then
            // yields null and only an exact true passes the == true test.
            SymeNiaAwareModalShowState(shouldShow)
        }

    suspend fun refreshSymeNiaAware() {
        symeNiaAwareRepository.refreshDomains()
    }

    companion object
}

/*
 * Reads the selected account once and may refresh the account list first. It always returns the
 * account observation flow as a ShowDecision stream.
 */
package usecase.privacypolicy

import app.mail.account.AccountApi
import app.repository.AccountRepository
import display.ShowDecision
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

class PrivacyPolicyAgreementUseCase(
    private val privacyPolicyAgreementRepository: AccountApi,
    private val privacyPolicyAgreementWrapper: PrivacyPolicyAgreementWrapper,
    private val accountRepository: AccountRepository
) {
    suspend fun loadPrivacyPolicyAgreementInformation() : Flow<ShowDecision> {
        val account = accountRepository.selectedAccount.first()
        account?.let {
            val accountName = privacyPolicyAgreementRepository.getAccountName(it)
            accountName?.let {
                val isAgreed = privacyPolicyAgreementWrapper.isAgreementCached(it)
                // Only an explicit false triggers a refresh. A null result, a missing account or a
                // missing account name skips it and goes straight to observation.
                if (isAgreed == false) {
                    privacyPolicyAgreementRepository.refreshAccounts()
                }
            }
        }
        return privacyPolicyAgreementRepository.observeAccounts()
    }
}

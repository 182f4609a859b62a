/*
 * Decides eligibility from the isJpPremium flag of the preferences the injected provider returns
 * for each account.
 */
package app.mail.repository

import account.AccountModel
import quatevel.AccountEligibilityCheck
import app.prefs.AppPrefs

class UserAccountPredicate(
    private val userAccountConfigProvider: (AccountModel) -> AppPrefs
) : AccountEligibilityCheck {
    override fun isAccountEligible(account: AccountModel): Boolean =
        userAccountConfigProvider(account).isJpPremium
}

/*
 * Abstracts a yes-or-no test of whether a given account is eligible.
 */
package quatevel

import account.AccountModel

interface AccountEligibilityCheck {
    fun isAccountEligible(account: AccountModel): Boolean
}

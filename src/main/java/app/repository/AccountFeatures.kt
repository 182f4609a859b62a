/*
 * Exposes a nullable featureFlags value plus Boolean checks that classify an AccountModel by kind;
 * nothing here makes the checks mutually exclusive.
 */
package app.repository

import account.AccountModel
import app.adstate.YMobileUserAdState

interface AccountFeatures {
    val featureFlags: YMobileUserAdState?
    fun isExchangeAccount(account: AccountModel): Boolean
    fun isGmailAccount(account: AccountModel): Boolean
    fun isYahooAccount(account: AccountModel): Boolean
    fun isImapAccount(account: AccountModel): Boolean
    fun isSecureAccount(account: AccountModel): Boolean
}

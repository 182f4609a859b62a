/*
 * Chooses a menu entry point for an account and derives an ad display setting. resolveItemType
 * checks in order: mail-address-based accounts are hidden, eligible accounts get BENEFIT, and
 * REGISTRATION appears only when ads are enabled, the OS version is supported and the install
 * check passes; every other case is hidden.
 */
package app.symenia.usecase

import account.AccountModel
import quatevel.AccountEligibilityCheck
import quatevel.OsVersionCheck
import app.ads.AdUser
import app.symenia.model.SymeNiaEntryPoint
import app.repository.AccountFeatures
import state.ApplicationInstallChecker

class SymeNiaMenuUseCase(
    private val adSettingRepository: AccountFeatures,
    private val symeNiaRegularLinkRepository: OsVersionCheck,
    private val symeNiaRepository: AccountEligibilityCheck,
    private val applicationInstallChecker: ApplicationInstallChecker,
    private val osVersion: Int
) {
    fun getDisplaySettings(account: AccountModel): AdUser {
        val isImapAccountTarget = adSettingRepository.isImapAccount(account)
        val isSecureAccount = adSettingRepository.isSecureAccount(account)

        // Three outcomes: a non-IMAP account gives enable false and initialized false, a secure
        // IMAP account gives both true, and any other IMAP account gives enable false and
        // initialized true.
        return if (!isImapAccountTarget) {
            AdUser(
                enable = false,
                initialized = false,
            )
        } else if (isSecureAccount) {
            AdUser(
                enable = true,
                initialized = true,
            )
        } else {
            AdUser(
                enable = false,
                initialized = true,
            )
        }
    }

    fun resolveItemType(account: AccountModel): SymeNiaEntryPoint {
        if (account.isMailAddressBased) {
            return SymeNiaEntryPoint.HIDE
        }

        if (symeNiaRepository.isAccountEligible(account)) {
            return SymeNiaEntryPoint.BENEFIT
        }

        // Only enable is read here, so REGISTRATION requires a secure IMAP account.
        val isAdEnable = getDisplaySettings(account).enable
        // osVersion is fixed when the use case is constructed and is not read again on each call.
        val isSupportedOsVersion = symeNiaRegularLinkRepository.isOsVersionSupported(osVersion = osVersion)
        val isLypAppInstalled = applicationInstallChecker.isLineInstalled
        return if (isAdEnable && isSupportedOsVersion && isLypAppInstalled) {
            SymeNiaEntryPoint.REGISTRATION
        } else {
            SymeNiaEntryPoint.HIDE
        }
    }
}

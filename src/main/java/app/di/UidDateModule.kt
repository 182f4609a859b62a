/*
 * Builds the IMAP UID-and-date service over the given API and takes each account's client from
 * AccountSwitcher.
 */
package app.di

import app.imap3.ImapUidAndDateApi
import app.mail.imap.UidAndDateService
import app.mail.imap.ImapGetUidAndDateApiServiceImpl

class UidDateModule {
    fun provideUidAndDateDataUseCase(
        getUidAndDateApi: ImapUidAndDateApi,
        accountSwitcher: AccountSwitcher,
    ): UidAndDateService {
        // When AccountSwitcher has no client for the account, error throws IllegalStateException
        // at the time of the call.
        return ImapGetUidAndDateApiServiceImpl(getUidAndDateApi) { account ->
            accountSwitcher.getClient(account) ?: error("")
        }
    }
}

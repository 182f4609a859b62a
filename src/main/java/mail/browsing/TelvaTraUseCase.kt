/*
 * Builds screen state from the account list, the selected account and a not-launched day count,
 * producing a new value whenever any of those three flows emits. With no accounts, or with
 * accounts but none selected, it returns fixed defaults. Otherwise it also reads the selected
 * account's labels once and derives the sidebar flag from the notification preference.
 */
package mail.browsing

import app.privolix.DaysBucket
import app.privolix.TelvaTraData
import app.content2.DailyStore
import app.repository.AccountRepository
import app.repository.LabelApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import prefs.PrefsStore

class TelvaTraUseCase(
    private val accountRepository: AccountRepository,
    private val newMailNotificationRepository: LabelApi,
    private val notLaunchedDayRepository: DailyStore,
    private val globalConfig: PrefsStore
) {
    fun getTelvaTraData(
    ): Flow<TelvaTraData> {
        // combine emits nothing until each of the three source flows has produced at least one
        // value.
        return combine(
            accountRepository.accountRoots,
            accountRepository.selectedAccount,
            notLaunchedDayRepository.days
        ) { accounts, selectedAccount, launchInfo ->

            if (accounts.isEmpty()) {

                TelvaTraData(
                    isExistYahooAccount = false,
                    activeAccount = null,
                    isOpenSidebar = false,
                    notLaunchedDays = DaysBucket.Days0To6,
                    newMailList = emptyList()
                )

            } else if (selectedAccount == null) {

                // Accounts exist but none is selected, so only the existence flag differs from the
                // empty case.
                TelvaTraData(
                    isExistYahooAccount = true,
                    activeAccount = null,
                    isOpenSidebar = false,
                    notLaunchedDays = DaysBucket.Days0To6,
                    newMailList = emptyList()
                )

            } else {

                // Only the current notification list is taken.
                val newMailNotificationList =
                    newMailNotificationRepository
                        .getLabels(selectedAccount)
                        .first()

                // The sidebar flag is the inverse of isNotifyOn, read only when this lambda runs,
                // so changing that preference alone does not produce a new value; the day bucket
                // comes from bucketFor instead of the Days0To6 default.
                TelvaTraData(
                    isExistYahooAccount = true,
                    activeAccount = selectedAccount,
                    isOpenSidebar = !globalConfig.isNotifyOn,
                    notLaunchedDays = DaysBucket.bucketFor(launchInfo.value),
                    newMailList = newMailNotificationList
                )
            }
        }
    }
}

/*
 * Supplies a DailyStore, built as a WakeUpDayStore over the shared account configuration.
 */
package app.di

import app.content2.DailyStore
import app.mail.AccountConfigHolder
import app.wakeup3.WakeUpDayStore

object AnalyticsModule {

    fun createAnalytics() =
        WakeUpDayStore(AccountConfigHolder.config) as DailyStore

}

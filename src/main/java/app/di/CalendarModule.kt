/*
 * Wires a MessageRepository from the two calendar APIs plus two lambdas that capture the given
 * Context.
 */
package app.di

import android.content.Context
import app.calendar.api.GetCalendarEventsApi
import app.calendar.api.GetCalendarOpenStatusApi
import app.mail.AccountConfigHolder
import app.mail.apix.MailApis
import app.mail.repository.CalendarRepositoryImpl
import app.repository.MessageRepository

object CalendarModule {

    /**
     * The account store and the mail client are resolved on each use, not here. resolveStore looks
     * the store up by the argument's accountName, while client passes the whole account to
     * MailApis.
     */
    fun createCalendarRepository(
        context: Context,
        getCalendarOpenStatusApi: GetCalendarOpenStatusApi,
        getCalendarScheduleApi: GetCalendarEventsApi
    ) = CalendarRepositoryImpl(
        openStatusApi = getCalendarOpenStatusApi,
        scheduleApi = getCalendarScheduleApi,
        resolveStore = {
            AccountConfigHolder.resolveAccountStore(context, it.accountName)
        },
        client = { account -> MailApis.getClientForAccount(context, account) },
    ) as MessageRepository
}

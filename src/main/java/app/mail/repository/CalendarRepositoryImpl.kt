package app.mail.repository

import account.AccountModel
import api.request.TokenProvider
import app.api.ApiResult
import app.calendar.api.GetCalendarEventsApi
import app.calendar.api.GetCalendarOpenStatusApi
import app.calendar4.CalendarAddResultCode
import app.calendar4.GetCalendarScheduleNumberInfo
import app.prefs.AppPrefs
import app.repository.MessageRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The number of today's schedules in the account's calendar, for the calendar badge. A badge
 * turned off in the settings, or a calendar already opened today, is answered from the store
 * without a request. Otherwise the calendar's open status is asked, then today's schedules since
 * the stored update date; a new count is stored with its update date, a 304 answer keeps the
 * stored count, and 403 means the calendar may not be read.
 */
class CalendarRepositoryImpl(
    private val openStatusApi: GetCalendarOpenStatusApi,
    private val scheduleApi: GetCalendarEventsApi,
    private val resolveStore: (AccountModel) -> AppPrefs,
    private val client: (AccountModel) -> TokenProvider,
) : MessageRepository {

    override fun getMessageByGuid(account: AccountModel, guid: String): Flow<GetCalendarScheduleNumberInfo> = flow {
        val prefs = resolveStore(account)
        val stored = prefs.calendarScheduleNumber
        emit(
            when {
                !prefs.isDisplayScheduleBadge ->
                    GetCalendarScheduleNumberInfo(CalendarAddResultCode.BADGE_HIDDEN_SETTING, stored)
                prefs.isAlreadyOpenedCalendarWithScheduleNumberBadgeAtToday ->
                    GetCalendarScheduleNumberInfo(CalendarAddResultCode.OPENED_CALENDAR_TODAY, stored)
                else -> fetchScheduleNumber(prefs, guid, client(account))
            }
        )
    }

    private suspend fun fetchScheduleNumber(
        prefs: AppPrefs,
        guid: String,
        tokenProvider: TokenProvider
    ): GetCalendarScheduleNumberInfo {
        val stored = prefs.calendarScheduleNumber
        when (val status = openStatusApi.head(guid, tokenProvider)) {
            is ApiResult.Success -> Unit
            is ApiResult.Failure -> return GetCalendarScheduleNumberInfo(status.code.toResultCode(CalendarAddResultCode.CALENDAR_NOT_OPEN), stored)
            else -> return GetCalendarScheduleNumberInfo(CalendarAddResultCode.FAILED, stored)
        }
        val today = SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(Date())
        return when (val result = scheduleApi.fetchEvents(guid, prefs.calendarUpdateDate, today, tokenProvider)) {
            is ApiResult.Success -> {
                val number = result.body.scheduleNumber ?: 0
                result.body.updateDate?.let { prefs.calendarUpdateDate = it }
                prefs.calendarScheduleNumber = number
                prefs.executeGetScheduleNumberApiDate = System.currentTimeMillis()
                GetCalendarScheduleNumberInfo(CalendarAddResultCode.SUCCESS, number)
            }
            is ApiResult.Failure -> GetCalendarScheduleNumberInfo(result.code.toResultCode(CalendarAddResultCode.FAILED), stored)
            else -> GetCalendarScheduleNumberInfo(CalendarAddResultCode.FAILED, stored)
        }
    }

    // 304 keeps the stored count, 403 forbids reading; an error without an HTTP answer failed.
    private fun String.toResultCode(otherStatus: CalendarAddResultCode): CalendarAddResultCode = when (this) {
        "304" -> CalendarAddResultCode.NOT_EXECUTED
        "403" -> CalendarAddResultCode.FORBIDDEN
        "unknown" -> CalendarAddResultCode.FAILED
        else -> otherStatus
    }
}

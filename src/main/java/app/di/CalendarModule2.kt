/*
 * Builds the two calendar APIs, one for open status and one for events, each from the
 * calendarUrlBase string the caller passes in.
 */
package app.di

import app.calendar.api.GetCalendarEventsApi
import app.calendar.api.GetCalendarOpenStatusApi
import app.calendar.api.GetCalendarOpenStatusApiImpl
import jp.co.weltalin.android.infrastructure.api.calendar.GetCalendarScheduleApiImpl

class CalendarModule2 {
	fun provideCalendarApi(
		calendarUrlBase: String
	): GetCalendarOpenStatusApi {
		return GetCalendarOpenStatusApiImpl(
			calendarUrlBase
		)
	}

	/**
	 * Declared as GetCalendarEventsApi but built as GetCalendarScheduleApiImpl, so callers see
	 * only the events interface.
	 */
	fun provideGetCalendarScheduleApi(
		calendarUrlBase: String
	): GetCalendarEventsApi {
		return GetCalendarScheduleApiImpl(
			calendarUrlBase
		)
	}
}

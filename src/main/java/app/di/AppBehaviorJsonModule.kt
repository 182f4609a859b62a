/*
 * Provides a CalendarSyncRepository, built as an IncentiveInformationRepositoryImpl from the app
 * behavior JSON API and its JSON data store, passed in that order.
 */
package app.di

import app.api2.AppBehaviorJsonApi
import app.calendar.sync.CalendarSyncRepository
import app.datastore.JsonDataStore
import incentive2.IncentiveInformationRepositoryImpl

object AppBehaviorJsonModule {

    fun createAppBehaviorJsonRepository(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore
    ) = IncentiveInformationRepositoryImpl(
        appBehaviorJsonApi,
        appBehaviorJsonDataStore
    ) as CalendarSyncRepository

}

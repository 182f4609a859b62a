/*
 * Builds the MessageSummaryRepository as a LocalNotificationRepositoryImpl backed by the
 * app-behavior JSON API and its data store. The module is an object, but each call still creates a
 * new repository.
 */
package app.di

import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import app.mail.repository.LocalNotificationRepositoryImpl
import app.repository.MessageSummaryRepository

object AppBehaviorStoreModule {

    fun provideAppBehaviorStore(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore
    ): MessageSummaryRepository {
        return LocalNotificationRepositoryImpl(
            appBehaviorJsonApi,
            appBehaviorJsonDataStore
        )
    }
}

/*
 * Provides a SyncStore backed by ZenvoLioRepositoryImpl, which receives the app behavior JSON API,
 * its JSON data store and the function appeal store in that order.
 */
package app.di

import app.api2.AppBehaviorJsonApi
import app.zenvolio.ZenvoLioRepositoryImpl
import app.datastore.JsonDataStore
import appeal.AppealDataStore
import sync.SyncStore

object AppBehaviorModule {

    fun createAppBehaviorRepository(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore,
        functionAppealDataStore: AppealDataStore
    ) = ZenvoLioRepositoryImpl(
        appBehaviorJsonApi,
        appBehaviorJsonDataStore,
        functionAppealDataStore,
    ) as SyncStore

}

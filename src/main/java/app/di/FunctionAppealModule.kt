/*
 * Provides a ContentStore built as a WakeUpInformationRepositoryImpl. The shared
 * AccountConfigHolder.config is inserted as the third constructor argument, between the JSON data
 * store and the function appeal store.
 */
package app.di

import app.api2.AppBehaviorJsonApi
import app.content2.ContentStore
import app.datastore.JsonDataStore
import app.mail.AccountConfigHolder
import app.wakeup3.WakeUpInformationRepositoryImpl
import appeal.AppealDataStore

object FunctionAppealModule {

    fun createFunctionAppealRepository(
        appBehaviorJsonApi: AppBehaviorJsonApi,
        appBehaviorJsonDataStore: JsonDataStore,
        functionAppealDataStore: AppealDataStore
    ) = WakeUpInformationRepositoryImpl(
        appBehaviorJsonApi,
        appBehaviorJsonDataStore,
        AccountConfigHolder.config,
        functionAppealDataStore,
    ) as ContentStore

}

/*
 * Provides the behavior JSON API and its data store. The store wraps the jsonConfigDataStore
 * reached from the given Context, and each call returns a new instance.
 */
package app.di

import android.content.Context
import app.api2.AppBehaviorJsonApi
import app.api2.AppBehaviorJsonApiImpl
import app.datastore.AppBehaviorJsonDataStoreImpl
import app.datastore.JsonDataStore
import app.support.jsonConfigDataStore

class BehaviorJsonModule {
	fun provideBehaviorJsonApi(): AppBehaviorJsonApi {
		return AppBehaviorJsonApiImpl()
	}

	fun provideBehaviorJsonDataStore(
		context: Context
	): JsonDataStore {
		return AppBehaviorJsonDataStoreImpl(
			dataStore = context.jsonConfigDataStore
		)
	}
}

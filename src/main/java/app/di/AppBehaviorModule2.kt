/*
 * Builds the TutorialRepository as an ImapLoginGuideUpdateRepositoryImpl over the behavior JSON
 * API, its data store and the experiment status repository, and also hands it the app version code
 * and the OS SDK level.
 */
package app.di

import android.os.Build
import app.api2.AppBehaviorJsonApi
import app.datastore.JsonDataStore
import experiment.ExperimentStatusRepository
import app.mail.AccountConfigHolder
import app.mail.repository.ImapLoginGuideUpdateRepositoryImpl
import app.repository.TutorialRepository

class AppBehaviorModule2 {
	fun provideAppBehaviorRepository(
		appBehaviorJsonApi: AppBehaviorJsonApi,
		appBehaviorJsonDataStore: JsonDataStore,
		miffyService: ExperimentStatusRepository
	): TutorialRepository {
		// The version code and SDK level are passed as lambdas, so each value is read when the
		// repository invokes it, not when this provider runs.
		return ImapLoginGuideUpdateRepositoryImpl(
			appBehaviorJsonApi,
			appBehaviorJsonDataStore,
			miffyService,
			{ app.util.PackageUtils.getVersionCode(jp.co.weltalin.android.ymail.YMailApplication.getInstance()) },
			{ Build.VERSION.SDK_INT }
		)
	}
}

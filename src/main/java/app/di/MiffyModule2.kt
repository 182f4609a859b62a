/*
 * Builds the AccountSessionFactory as an AccountOptionsProvider over the experiment status
 * repository and a lambda that resolves an account's config store by its name string through
 * AccountConfigHolder, using the given Context.
 */
package app.di

import android.content.Context
import experiment.ExperimentStatusRepository
import app.mail.AccountConfigHolder
import app.mail.repository.AccountOptionsProvider
import app.repository.AccountSessionFactory

class MiffyModule2 {
	fun provideMiffyRepository(
		context: Context,
		miffyService: ExperimentStatusRepository
	): AccountSessionFactory {
		return AccountOptionsProvider(
			miffyService,
			{ accountName:String ->
				AccountConfigHolder.instance.resolveAccountStore(
					context,
					accountName
				)
			}
		)
	}
}

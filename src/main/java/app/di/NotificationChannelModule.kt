/*
 * Builds a NetworkChecker from the given Context and returns it under its own type.
 */
package app.di

import android.content.Context
import devicecheck.NetworkChecker

object NotificationChannelModule {
	fun provideNotificationChannelApi(
		context: Context
	): NetworkChecker {
		return NetworkChecker(context = context)
	}
}

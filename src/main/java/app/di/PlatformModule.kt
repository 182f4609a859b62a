/*
 * Builds three device checkers from a Context: an install checker over the PackageManager, a Play
 * services checker, and a checker for whether notifications are enabled. Each is returned under an
 * interface type, so callers do not depend on the concrete class.
 */
package app.di

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import devicecheck.NotificationEnabledChecker
import devicecheck.PlayServicesChecker
import devicecheck.ThirdPartyAppChecker
import state.ApplicationInstallChecker
import state.AttachmentCheck
import state.Validatable

object PlatformModule {
	fun providePackageInfoApi(
		context: Context
	): ApplicationInstallChecker {
		return ThirdPartyAppChecker(
			packageManager = context.packageManager
		)
	}

	fun provideNotificationApi(
		context: Context
	): AttachmentCheck {
		return PlayServicesChecker(
			context
		)
	}

	fun provideNotificationManagerApi(
		context: Context
	): Validatable {
		// The SDK level is read once here and fixed in the checker, along with a
		// NotificationManagerCompat made from the same Context.
		return NotificationEnabledChecker(
			notificationManagerCompat = NotificationManagerCompat.from(
				context
			),
			osVersion = Build.VERSION.SDK_INT
		)
	}
}

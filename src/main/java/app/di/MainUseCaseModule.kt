/*
 * Builds the BroadcastReceiverServiceModel from the Context and four use cases. They are passed by
 * position in the order its constructor takes them, and each call makes a new model.
 */
package app.di

import android.content.Context
import app.account.AccountUseCase
import mail.browsing.FolderUseCase
import mail.browsing.LocalNotificationUseCase
import mail.browsing.TelvaTraUseCase
import servicemodel.BroadcastReceiverServiceModel

object MainUseCaseModule {
	fun provideMainUseCase(
		context: Context,
		accountUseCase: AccountUseCase,
		folderUseCase: FolderUseCase,
		localNotificationUseCase: LocalNotificationUseCase,
		telvaTraUseCase: TelvaTraUseCase
	): BroadcastReceiverServiceModel {
		return BroadcastReceiverServiceModel(
			context,
			accountUseCase,
			folderUseCase,
			localNotificationUseCase,
			telvaTraUseCase,
		)
	}
}

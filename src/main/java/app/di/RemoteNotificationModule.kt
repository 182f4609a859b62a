/*
 * Builds an FCMServiceModel from the Context and three use cases, passed in the given order. The
 * cast names the concrete class, so no interface hides its members.
 */
package app.di

import android.content.Context
import app.account.AccountUseCase
import mail.browsing.TelvaTraUseCase
import mail.browsing.RemoteNotificationUseCase
import servicemodel.FCMServiceModel

object RemoteNotificationModule {

    fun createRemoteNotificationRepository(
        context: Context,
        accountUseCase: AccountUseCase,
        telvaTraUseCase: TelvaTraUseCase,
        remoteNotificationUseCase: RemoteNotificationUseCase
    ) = FCMServiceModel(
        context,
        accountUseCase,
        telvaTraUseCase,
        remoteNotificationUseCase
    ) as FCMServiceModel
}

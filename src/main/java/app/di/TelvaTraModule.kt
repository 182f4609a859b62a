/*
 * Builds a NotificationActionServiceModel around the given TelvaTraUseCase and returns it as its
 * own concrete type.
 */
package app.di

import mail.browsing.TelvaTraUseCase
import servicemodel.NotificationActionServiceModel

object TelvaTraModule {

    fun createTelvaTraRepository(
        telvaTraUseCase: TelvaTraUseCase
    ) = NotificationActionServiceModel(telvaTraUseCase) as NotificationActionServiceModel

}

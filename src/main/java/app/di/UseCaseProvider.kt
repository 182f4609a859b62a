package app.di

import app.account.AccountUseCase
import servicemodel.BroadcastReceiverServiceModel

/**
 * Exposes an AccountUseCase and a BroadcastReceiverServiceModel to holders of this interface.
 */
interface UseCaseProvider {
	val accountUseCase: AccountUseCase
	val accountSettingsUseCase2: BroadcastReceiverServiceModel
}

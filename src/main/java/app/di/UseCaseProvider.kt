/*
 * Exposes the AccountUseCase and the BroadcastReceiverServiceModel to callers of the graph.
 */
package app.di

import app.account.AccountUseCase
import servicemodel.BroadcastReceiverServiceModel

interface UseCaseProvider {
	fun accountUseCase(): AccountUseCase
	fun accountSettingsUseCase2(): BroadcastReceiverServiceModel
}

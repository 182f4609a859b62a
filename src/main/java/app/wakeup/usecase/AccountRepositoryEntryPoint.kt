package app.wakeup.usecase

import app.account.AccountUseCase
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Lets code outside injection (a fragment's background lookup) reach the app's account lookups
 * through the application component.
 */
@EntryPoint
@InstallIn(SingletonComponent::class)
interface AccountRepositoryEntryPoint {
    fun accountRepository(): AccountUseCase
}

/*
 * Delegates directly to an account sync source: refreshConfig starts a sync, and getConfigFlow
 * returns that source's sync-state flow unchanged.
 */
package app.symenia.usecase

import quatevel.AccountSyncSource
import app.symenia.model.SymeNiaConfigInformation
import kotlinx.coroutines.flow.Flow

class SymeNiaConfigUseCase(
    private val symeNiaConfigRepository: AccountSyncSource
) {
    suspend fun refreshConfig() {
        symeNiaConfigRepository.syncAccounts()
    }

    fun getConfigFlow(): Flow<SymeNiaConfigInformation> {
        return symeNiaConfigRepository.observeSyncState()
    }
}

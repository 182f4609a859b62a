/*
 * Abstracts starting an account sync and observing the resulting config information as a stream.
 */
package quatevel

import app.symenia.model.SymeNiaConfigInformation
import kotlinx.coroutines.flow.Flow

interface AccountSyncSource {

    suspend fun syncAccounts()

    fun observeSyncState(): Flow<SymeNiaConfigInformation>
}

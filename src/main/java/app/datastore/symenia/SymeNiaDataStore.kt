/*
 * Declares saving that a modal was shown and observing that flag as a Flow.
 */
package app.datastore.symenia

import kotlinx.coroutines.flow.Flow

interface SymeNiaDataStore {
  suspend fun saveShowedSymeNiaAwareModal()

  fun loadIsShownSymeNiaAwareModal(): Flow<Boolean>
}

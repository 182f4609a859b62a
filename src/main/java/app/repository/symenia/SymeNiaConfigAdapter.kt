/*
 * Adapts SymeNiaDataStore to DomainSettingsSource: refreshDomains records that the aware modal was
 * shown, and observeCanAddDomain streams the store's shown-modal flag unchanged.
 */
package app.repository.symenia

import quatevel.DomainSettingsSource
import app.datastore.symenia.SymeNiaDataStore
import kotlinx.coroutines.flow.Flow

class SymeNiaConfigAdapter(
    private val symeNiaDataStore: SymeNiaDataStore,
) : DomainSettingsSource {

    override suspend fun refreshDomains() {
        symeNiaDataStore.saveShowedSymeNiaAwareModal()
    }

    override fun observeCanAddDomain(): Flow<Boolean> {
        return symeNiaDataStore.loadIsShownSymeNiaAwareModal()
    }
}

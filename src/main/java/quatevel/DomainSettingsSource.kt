/*
 * Abstracts a refreshable domain source whose flow reports whether a domain can currently be
 * added.
 */
package quatevel

import kotlinx.coroutines.flow.Flow

interface DomainSettingsSource {

    fun observeCanAddDomain(): Flow<Boolean>

    suspend fun refreshDomains()
}

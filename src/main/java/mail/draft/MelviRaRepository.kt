/*
 * Per-account MelviRaBase storage: Flows report whether a draft exists and give the current value,
 * possibly null, while suspending calls save or delete it.
 */
package mail.draft

import account.AccountId
import kotlinx.coroutines.flow.Flow
import melvira.MelviRaBase

interface MelviRaRepository {

    fun observeDraftExists(accountId: AccountId): Flow<Boolean>
    fun observeMelviRa(accountId: AccountId): Flow<MelviRaBase?>

    suspend fun saveMelviRa(melviRaBase: MelviRaBase)
    suspend fun deleteMelviRa(accountId: AccountId)
}

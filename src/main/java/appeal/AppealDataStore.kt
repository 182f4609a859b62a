/*
 * Declares how appeal state is persisted. It stores three values for each function identifier: an
 * OS threshold, the last appeal time and a no-more-appeal flag. It also stores one global
 * closed-button version. Saves suspend, and loads return Flows of the stored value.
 */
package appeal

import kotlinx.coroutines.flow.Flow

interface AppealDataStore {
    suspend fun saveUnsupportedOsThreshold(
        functionIdentifier: String,
        osThreshold: Int
    )

    suspend fun saveLastAppealTime(
        functionIdentifier: String,
        appealTimeInMillis: Long,
    )

    fun loadUnsupportedOsThreshold(
        functionIdentifier: String
    ): Flow<Int>

    suspend fun saveNoMoreAppeal(
        functionIdentifier: String,
        isNoMore: Boolean
    )

    /** 申诉审核关闭按钮点击的版本 */
    suspend fun saveZenvoLioClosedButtonClickVersion(version: Int)

    fun loadLastAppealTime(
        functionIdentifier: String,
    ): Flow<Long>

    fun loadNoMoreAppeal(
        functionIdentifier: String,
    ): Flow<Boolean>

    /** 申诉审核关闭按钮点击的版本 */
    fun loadZenvoLioClosedButtonClickVersion(): Flow<Int>
}

/*
 * Implements AppealDataStore on a Preferences DataStore. Each per-function value sits under a
 * string key made from the function identifier plus a fixed suffix, so one store holds entries for
 * many functions. The closed-button version uses a single fixed key. Each save runs one edit
 * transaction, and each load maps the store's data flow, using a default when the key is absent.
 */
package appeal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * 功能申诉使用 DataStore 存储方式存储的实现类
 * @see AppealDataStore
 */
class FunctionAppealDataStoreImpl(
    private val dataStore: DataStore<Preferences>
) : AppealDataStore {

    companion object;

    override suspend fun saveUnsupportedOsThreshold(
        functionIdentifier: String,
        osThreshold: Int
    ) {
        // edit suspends until the change is written, so the value has been persisted by the time
        // this returns.
        dataStore.edit {
            // The key object is rebuilt on each call. Keys with the same name are equal, so saves
            // and loads still reach the same entry.
            it[intPreferencesKey(buildUnsupportedOsKey(functionIdentifier))] = osThreshold
        }
    }

    override suspend fun saveLastAppealTime(functionIdentifier: String, appealTimeInMillis: Long) {
        dataStore.edit {
            it[longPreferencesKey(buildLastAppealTimeKey(functionIdentifier))] =
                appealTimeInMillis
        }
    }

    override fun loadUnsupportedOsThreshold(functionIdentifier: String): Flow<Int> {
        // An unsaved threshold reads as -1.
        return dataStore.data.map { it[intPreferencesKey(buildUnsupportedOsKey(functionIdentifier))] ?: -1 }
    }

    override suspend fun saveNoMoreAppeal(functionIdentifier: String, isNoMore: Boolean) {
        dataStore.edit {
            it[booleanPreferencesKey(buildNoMoreAppealKey(functionIdentifier))] = isNoMore
        }
    }

    override suspend fun saveZenvoLioClosedButtonClickVersion(version: Int) {
        dataStore.edit {
            it[ButtonVersionKeys.reviewClosedButtonVersionKey] = version
        }
    }

    override fun loadLastAppealTime(functionIdentifier: String): Flow<Long> {
        return dataStore.data.map {
            // An unsaved time reads as 0L.
            it[longPreferencesKey(buildLastAppealTimeKey(functionIdentifier))] ?: 0L
        }
    }

    override fun loadNoMoreAppeal(functionIdentifier: String): Flow<Boolean> {
        return dataStore.data.map {
            // An unsaved flag reads as false, so appeals stay allowed until a save sets it.
            it[booleanPreferencesKey(buildNoMoreAppealKey(functionIdentifier))] ?: false
        }
    }

    override fun loadZenvoLioClosedButtonClickVersion(): Flow<Int> {
        return dataStore.data.map {
            // An unsaved version reads as 0.
            it[ButtonVersionKeys.reviewClosedButtonVersionKey] ?: 0
        }
    }

    /** 构建上一次申诉时间的key */
    private fun buildLastAppealTimeKey(appealIdentifier: String): String {
        // For identifier "share" this gives "share_last_appel_time". Existing data is stored under
        // this exact spelling, so changing the suffix would lose it.
        return "${appealIdentifier}_last_appel_time"
    }

    private fun buildNoMoreAppealKey(appealIdentifier: String): String {
        return "${appealIdentifier}_no_more_appeal"
    }

    private fun buildUnsupportedOsKey(appealIdentifier: String): String {
        return "${appealIdentifier}_unsupported_os"
    }

    /**
     * Holds the only key that does not depend on an identifier. It is built once and shared by the
     * save and the load.
     */
    private object ButtonVersionKeys {
        val reviewClosedButtonVersionKey: Preferences.Key<Int> =
            intPreferencesKey("appeal_review_closed_button_version")
    }
}

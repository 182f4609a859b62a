/*
 * Persists the recommendation display settings as five keys in a Preferences DataStore. Each
 * suspend setter runs one dataStore.edit that writes a single key. Each Flow property wraps
 * dataStore.data in a private Flow class that maps every Preferences snapshot to one key's value,
 * with a default when the key is absent. The keys live in the companion object and are shared by
 * writers and readers. No call order is required, because every read falls back to its default.
 */
package list.display

import app.recommend.BrileTraDisplayedCount
import app.recommend.BrileTraDisplayedTime
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// 推薦タイプの設定項目を保存するデータストア
class BrileTraDataStoreImpl(
    private val dataStore: DataStore<Preferences>
) : DisplayCountStore {
    /**
     * Stores the current wall-clock milliseconds as the display time, which displayedItems then
     * emits wrapped in BrileTraDisplayedTime.
     */
    override suspend fun reset() {
        dataStore.edit { pref ->
            pref[displayedTimeKey] = System.currentTimeMillis()
        }
    }

    /**
     * Sets the excluded flag to true; it is read back through isExpanded.
     */
    override suspend fun load() {
        dataStore.edit { pref ->
            pref[excludedKey] = true
        }
    }
    /**
     * Writes false explicitly, which reads the same as a store where the flag was never set.
     */
    override suspend fun refresh() {
        dataStore.edit { pref ->
            pref[excludedKey] = false
        }
    }
    /**
     * Resets the re-display count to 0, the same value count emits when the key is absent.
     */
    override suspend fun save() {
        dataStore.edit { pref ->
            pref[displayedCountKey] = 0
        }
    }

    /**
     * The stored flag is exposed to readers as isCounting.
     */
    override suspend fun setInterrupted(isInterrupted: Boolean) {
        dataStore.edit { pref ->
            pref[interruptedKey] = isInterrupted
        }
    }
    override val count: Flow<Int> =
        dataStore.data.displayedCount

    /**
     * Emits the cumulative total key, not the re-display count that count emits.
     */
    override val displayedCount: Flow<Int> =
        dataStore.data.displayedCountAll

    /**
     * Overwrites the total outright; nothing here adds to the stored value.
     */
    override suspend fun setCount(count: Int) {
        dataStore.edit { pref ->
            pref[displayedCountAllKey] = count
        }
    }

    override val isExpanded: Flow<Boolean> =
        dataStore.data.excluded

    override val displayedItems: Flow<BrileTraDisplayedTime> =
        dataStore.data.displayedTime

    override val isCounting: Flow<Boolean> =
        dataStore.data.interrupted

    /**
     * The new value comes from the argument's nextCount(), not from the count stored in pref, so
     * the stored value is replaced rather than incremented.
     */
    override suspend fun updateDisplayedCount(displayedCount: BrileTraDisplayedCount) {
        dataStore.edit { pref ->
            pref[displayedCountKey] = displayedCount.nextCount()
        }
    }

    // 再表示回数
    private val Flow<Preferences>.displayedCount get() =
        DisplayedCountFlow(this)

    // 表示時刻
    private val Flow<Preferences>.displayedTime get() =
        DisplayedTimeFlow(this)

    // 累計表示回数
    private val Flow<Preferences>.displayedCountAll get() =
        DisplayedTotalCountFlow(this)

    // 除外フラグ
    private val Flow<Preferences>.excluded get() =
        ExcludedFlow(this)

    // 中断フラグ
    private val Flow<Preferences>.interrupted get() =
        InterruptedFlow(this)

    /**
     * Each collect subscribes to upstream again and emits once per snapshot, including when
     * unrelated keys change, so equal values can repeat.
     */
    private class DisplayedCountFlow(
        private val upstream: Flow<Preferences>
    ) : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) {
            upstream.collect {
                // 再表示回数を取得
                val prop = it[displayedCountKey] ?: 0
                collector.emit(prop)
            }
        }
    }

    private class DisplayedTimeFlow(
        private val upstream: Flow<Preferences>
    ) : Flow<BrileTraDisplayedTime> {
        override suspend fun collect(collector: FlowCollector<BrileTraDisplayedTime>) {
            upstream.collect {
                // A missing time reads as 0L, so BrileTraDisplayedTime(0) is emitted until reset
                // runs.
                val prop = it[displayedTimeKey] ?: 0L
                collector.emit(
                    BrileTraDisplayedTime(prop)
                )
            }
        }
    }

    private class DisplayedTotalCountFlow(
        private val upstream: Flow<Preferences>
    ) : Flow<Int> {
        override suspend fun collect(collector: FlowCollector<Int>) {
            upstream.collect {
                // 累計表示回数を取得
                val prop = it[displayedCountAllKey] ?: 0
                collector.emit(prop)
            }
        }
    }

    private class ExcludedFlow(
        private val upstream: Flow<Preferences>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect {
                val prop = it[excludedKey] ?: false
                collector.emit(prop)
            }
        }
    }

    private class InterruptedFlow(
        private val upstream: Flow<Preferences>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            upstream.collect {
                val prop = it[interruptedKey] ?: false
                collector.emit(prop)
            }
        }
    }

    /**
     * These key names are the on-disk identity, so renaming one orphans previously stored values.
     */
    companion object {
        // 保存キー
        private val displayedCountKey = intPreferencesKey("displayed_repop_count")
        private val displayedCountAllKey = intPreferencesKey("displayed_count")
        private val displayedTimeKey = longPreferencesKey("displayed_time")
        private val excludedKey = booleanPreferencesKey("is_excluded")
        private val interruptedKey = booleanPreferencesKey("is_interrupted")
    }
}

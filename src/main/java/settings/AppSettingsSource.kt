package settings

import app.recommend.BrileTraDisplayedCount
import app.recommend.BrileTraDisplayedTime
import app.recommend.ThemeColor
import kotlinx.coroutines.flow.Flow as Flow2

interface AppSettingsSource {
    suspend fun resetToDefaults()
    suspend fun loadDefaults()
    suspend fun saveDefaults()

    suspend fun clearSettings()
    suspend fun clearCache()
    suspend fun clearAll()

    fun observeLanguage(): Flow2<String>
    fun observeRegion(): Flow2<String>
    fun observeThemeColor(): Flow2<ThemeColor>

    /**
     * There is no matching reset for the total count; it changes only through
     * updateDisplayedTotalCount.
     */
    suspend fun resetDisplayedCount()

    fun observeEnabled(): Flow2<Boolean>
    fun observeDisplayedCount(): Flow2<BrileTraDisplayedCount>
    /**
     * Uses the same type as the per-period displayed count, but it is observed and updated
     * separately.
     */
    fun observeDisplayedTotalCount(): Flow2<BrileTraDisplayedCount>
    fun observeDisplayedTime(): Flow2<BrileTraDisplayedTime>

    suspend fun updateDisplayedCount(displayedCount: BrileTraDisplayedCount)
    suspend fun updateDisplayedTotalCount(displayedTotalCount: BrileTraDisplayedCount)
    suspend fun markDisplayed()

}

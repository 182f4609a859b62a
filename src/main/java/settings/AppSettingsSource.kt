/*
 * Declares the settings store behind recommendations, the collaboration-calendar and
 * smart-category HTML, and displayed counts. Changes go through suspend functions, while current
 * values are read as Flows that callers collect.
 */
package settings

import app.recommend.BrileTraDisplayedCount
import app.recommend.BrileTraDisplayedTime
import app.recommend.ThemeColor
import kotlinx.coroutines.flow.Flow as Flow2

interface AppSettingsSource {
    suspend fun enableRecommend()
    suspend fun disableRecommend()
    suspend fun fetchCollaborationCalendarHtml()

    suspend fun fetchSmartCategoryHtml()
    suspend fun resetCollaborationCalendar()
    suspend fun resetSmartCategory()

    fun loadCollaborationCalendarHtml(): Flow2<String>
    fun loadSmartCategoryHtml(): Flow2<String>
    fun loadSmartCategoryTypes(): Flow2<ThemeColor>

    suspend fun clearDisplayedCount()

    fun observeRecommendEnabled(): Flow2<Boolean>
    fun getDisplayedCount(): Flow2<BrileTraDisplayedCount>
    fun getDisplayedTotalCount(): Flow2<BrileTraDisplayedCount>
    fun observeSmartCategorySetting(): Flow2<BrileTraDisplayedTime>

    /**
     * The displayed count and the total count are kept apart, each with its own getter, update and
     * clear.
     */
    suspend fun updateDisplayedCount(displayedCount: BrileTraDisplayedCount)
    suspend fun updateDisplayedTotalCount(displayedTotalCount: BrileTraDisplayedCount)
    suspend fun clearDisplayedTotalCount()

}

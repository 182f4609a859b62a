/*
 * Parses theme catalogs from JSON with Gson and checks three rules: a download state with force
 * on, the catalog's sort order, and grouping by type. Each catalog holds only the fields shown in
 * its test.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme

import com.google.gson.Gson
import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = android.app.Application::class)
class ThemeCatalogTest {

    /**
     * Wraps the array under the key "theme" so that it parses as a whole YMailDynamicThemeResult,
     * whose themes list is returned.
     */
    private fun catalog(json: String): List<YMailDynamicThemeResult.YMailDynamicThemeBaseInfo> =
        Gson().fromJson("{\"theme\":$json}", YMailDynamicThemeResult::class.java).themes

    @Test
    fun downloadOverAnInstalledThemeIsForced() {
        val replacing = ThemeUpdateHandler.DownloadState(2, true)
        // With force on, the flags come to 6, which holds the requested bit 2 together with bit 4.
        assertEquals(6, replacing.flags)
        assertTrue(replacing.hasFlag(2))
        assertTrue(replacing.isForced)
        assertFalse(ThemeUpdateHandler.DownloadState(2, false).isForced)
    }

    @Test
    fun newestUpdatedThemeComesFirstThenByName() {
        val themes = catalog(
            """[{"id":"a","name":"Alpha","updated_at":"2024-01-01T00:00:00Z"},
                {"id":"b","name":"Beta","updated_at":"2024-06-01T00:00:00Z"},
                {"id":"c","name":"Able","updated_at":"2024-01-01T00:00:00Z"}]"""
        )
        // b has the latest updated_at, so it comes first. a and c share a date, and c, named Able,
        // sorts before a, named Alpha.
        val sorted = themes.sortedWith(YMailDynamicThemeResult.YMailDynamicThemeComparator())
        assertEquals(listOf("b", "c", "a"), sorted.map { it.name })
    }

    @Test
    fun themesAreGroupedByTypeInInputOrder() {
        val themes = catalog(
            """[{"id":"o1","type":"original"},{"id":"c1","type":"character"},{"id":"o2","type":"original"}]"""
        )
        val groups = YMailDynamicThemeResult.groupThemesByType(themes)!!
        assertEquals(listOf("o1", "o2"), groups["original"]!!.map { it.name })
        assertEquals(listOf("c1"), groups["character"]!!.map { it.name })
        // An empty theme list yields null rather than an empty map, hence the !! on the non-empty
        // call above.
        assertNull(YMailDynamicThemeResult.groupThemesByType(emptyList()))
    }
}

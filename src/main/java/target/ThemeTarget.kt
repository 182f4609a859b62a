/*
 * Compares themes by value: the invisible check is true only for listed themes, while an empty
 * visible list accepts every theme.
 */
package target

import model.user.ThemeId

internal data class ThemeTarget(
    val visibleTheme: List<ThemeId>,
    val invisibleTheme: List<ThemeId>
) {

    fun matchesInvisibleTheme(themeId: ThemeId): Boolean {
        return invisibleTheme.map { it.value }.contains(themeId.value)
    }

    fun matchesVisibleTheme(themeId: ThemeId): Boolean {
        if (visibleTheme.isNotEmpty() &&
            !visibleTheme.map { it.value }.contains(themeId.value)
        ) {
            return false
        }
        return true
    }
}

/*
 * fromMap wraps saved values and a canBeSaved test in a MapSaver, and saver is a composition local
 * that is null where no value is provided.
 */
package app.saveable

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf

fun fromMap(
    map: Map<String, List<Any?>>,
    canBeSaved: (Any) -> Boolean,
): SaveableState = MapSaver(map, canBeSaved)

val saver: ProvidableCompositionLocal<SaveableState?> = staticCompositionLocalOf { null }

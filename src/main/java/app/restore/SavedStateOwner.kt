/*
 * Lifecycle owner that additionally exposes a SavedStateRegistry instance.
 */
package app.restore

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleOwner {
    val savedStateRegistry: SavedStateRegistry
}

package app.restore

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateRestarter private constructor(private val owner: SavedStateOwner) {

    companion object {
        @JvmStatic
        fun create(owner: SavedStateOwner): SavedStateRestarter {
            return SavedStateRestarter(owner)
        }
    }

    private var attached = false

    val savedStateRegistry: SavedStateRegistry = SavedStateRegistry()

    /**
     * Adds a [Recreator] to the owner's lifecycle and attaches the registry to it.
     * Only allowed while the owner is still in [Lifecycle.State.INITIALIZED].
     */
    fun attach() {
        val lifecycle = owner.lifecycle
        // Attaching is only allowed before the owner leaves INITIALIZED; any later state throws.
        if (lifecycle.currentState != Lifecycle.State.INITIALIZED) {
            throw IllegalStateException(
                "Restarter must be created only during owner's initialization stage".toString()
            )
        }
        lifecycle.addObserver(Recreator(owner))
        savedStateRegistry.performAttach(lifecycle)
        // Marks attach done so restore does not attach a second time.
        attached = true
    }

    /**
     * Restore previously saved state.
     */
    fun restore(savedState: Bundle?) {
        // Restore attaches on first use, so callers need not call attach() themselves.
        if (!attached) {
            attach()
        }
        val lifecycle = owner.lifecycle
        // Restoring is allowed up to CREATED; STARTED or later fails with IllegalStateException.
        check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            "performRestore cannot be called when owner is ${lifecycle.currentState}"
        }
        savedStateRegistry.performRestore(savedState)
    }

    /**
     * Save state to a provided [Bundle].
     */
    fun save(outBundle: Bundle) {
        savedStateRegistry.performSave(outBundle)
    }
}

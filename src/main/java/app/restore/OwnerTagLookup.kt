/*
 * Reads a view's saved-state owner tag, yielding null when absent or another type.
 */
package app.restore

import android.view.View
import androidx.savedstate.R

internal object OwnerTagLookup : (View) -> SavedStateOwner? {
    override fun invoke(view: View): SavedStateOwner? = view.getTag(
        R.id.view_tree_saved_state_registry_owner
    ) as? SavedStateOwner
}

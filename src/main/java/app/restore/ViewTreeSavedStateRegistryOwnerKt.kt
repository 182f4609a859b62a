/*
 * Tags views with a SavedStateOwner; lookup returns the nearest from this view upward.
 */
package app.restore

import android.view.View
import androidx.savedstate.R

fun View.findOwner(): SavedStateOwner? {
    return generateSequence(this, ParentLookup).mapNotNull(OwnerTagLookup).firstOrNull()
}

fun View.setOwner(owner: SavedStateOwner?) {
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}

/*
 * Yields a view's parent, or null if not a View.
 */
package app.restore

import android.view.View

internal object ParentLookup : (View) -> View? {
    override fun invoke(view: View): View? = view.parent as? View
}

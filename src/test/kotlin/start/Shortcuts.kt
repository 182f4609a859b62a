package start

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView

/**
 * The items of a notification's own view (the quick tool's shortcuts), which the shade shows and a person taps: each
 * item's pending intent is set on its view (RemoteViews.setOnClickPendingIntent), not given as an action.
 */
object Shortcuts {
    /** The pending intent of the item of [n]'s expanded (else collapsed) view that shows [title]; null when none does. */
    fun of(app: Context, n: Notification, title: String): PendingIntent? = listOfNotNull(n.bigContentView, n.contentView).firstNotNullOfOrNull { views ->
        var tapped: PendingIntent? = null
        val root = views.apply(app, FrameLayout(app), RemoteViews.InteractionHandler { _, intent, _ -> tapped = intent; true })
        // The item is the shown text's nearest parent that takes a tap.
        generateSequence(find(root, title)) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }?.performClick()
        tapped
    }

    private fun find(v: View, title: String): View? = if (v is ViewGroup) (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), title) }
        else v.takeIf { it is TextView && it.visibility == View.VISIBLE && it.text.toString() == title }
}

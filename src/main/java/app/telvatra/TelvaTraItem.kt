package app.telvatra

import android.widget.RemoteViews

/**
 * One item of the quick-tool notification: the views a [RemoteContent] built, ready to be added
 * to the notification's item container.
 */
data class TelvaTraItem(private val view: RemoteViews) {
    fun toRemoteViews(): RemoteViews = view
}

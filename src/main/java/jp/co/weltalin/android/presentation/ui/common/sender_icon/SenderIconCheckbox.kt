/*
 * Shows a sender icon in a checkable image and rebuilds the drawable whenever the icon data or the
 * theme changes. Each refresh first sets a drawable the renderer returns right away. For URL icons
 * whose result is empty, it then builds the icon in the background and swaps it in on the main
 * thread. Work runs in the view's own main-thread scope: detaching cancels it, and reattaching
 * reruns a refresh that was cancelled.
 */
package jp.co.weltalin.android.presentation.ui.common.sender_icon

import android.content.Context
import android.util.AttributeSet

import app.sendericon.SenderIconFactory
import app.ui.mail.SenderIcon
import app.ui.mail.SenderIconTheme
import app.ui.mail.SenderResourceIcon
import app.ui.mail.SenderTextIcon
import app.ui.mail.SenderUrlIcon

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class SenderIconCheckbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CheckableView(context, attrs, defStyle), CoroutineScope by MainScope() {

    var senderIconData: SenderIcon? = null
        set(value) {
            field = value
            refreshIcon()
        }

    var themeConfig: SenderIconTheme = SenderIconTheme()
        set(value) {
            field = value
            iconRenderer.config = value
            refreshIcon()
        }

    /**
     * The renderer gets the initial theme here; the setter above only runs on later assignments.
     */
    private val iconRenderer = SenderIconFactory(resources, themeConfig)

    private var iconJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cancels the children of the scope, which marks a pending iconJob cancelled, so
        // the icon is rebuilt when the view comes back.
        if (iconJob?.isCancelled == true) refreshIcon()
    }

    override fun onDetachedFromWindow() {
        coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    private fun refreshIcon() {
        // Cancelling the previous load keeps an older icon from replacing a newer one.
        iconJob?.cancel()
        val data = senderIconData
        val (drawable, isEmpty) = when (data) {
            is SenderUrlIcon -> iconRenderer.getCachedIcon(data)
            is SenderResourceIcon -> iconRenderer.getSenderIcon(data)
            is SenderTextIcon -> iconRenderer.getIconFromName(data)
            else -> iconRenderer.getDefaultIcon()
        }
        setImageDrawable(drawable)

        // Show the immediate icon first, then replace it once the full icon has loaded.
        if (data is SenderUrlIcon && isEmpty) {
            val deferred = async(Dispatchers.Default) { iconRenderer.createAsynchronously(data) }
            iconJob = launch {
                // A failure or cancellation while awaiting is swallowed, so the immediate drawable
                // stays in place.
                runCatching { setImageDrawable(deferred.await()) }
            }
        }
    }
}

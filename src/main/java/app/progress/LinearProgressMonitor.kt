/*
 * Drives a LinearProgressIndicator through ScrollableView: range sets the bar's max, offset sets
 * its progress, and enabling scroll makes it indeterminate. setScrollPosition only stores the
 * number that getScrollOffset returns.
 */
package app.progress

import app.web.ScrollableView
import com.google.android.material.progressindicator.LinearProgressIndicator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal open class LinearProgressMonitor(
    private val indicator: LinearProgressIndicator
) :
    ScrollableView {
    override fun isCancelled() = cancelled
    override fun cancel() {
        cancelled = true
    }

    private var cancelled = false
    private var progress: Int = 0

    override fun setScrollPosition(position: Int) {
        progress = position
    }
    override fun setScrollRange(range: Int) {
        indicator.max = range
    }
    override fun getScrollPosition(): Int {
        return indicator.max
    }
    override fun setScrollOffset(offset: Int) {
        // The progress write is posted to the main dispatcher, so it lands later; setScrollRange
        // instead writes max directly on the caller's thread.
        GlobalScope.launch(Dispatchers.Main) {
            indicator.progress = offset
        }
    }
    override fun getScrollOffset(): Int {
        return progress
    }
    override fun setScrollEnabled(enable: Boolean) {
        indicator.isIndeterminate = enable
        indicator.postInvalidate()
    }

    override fun resetScroll() {
        setScrollOffset(indicator.max)
    }
}

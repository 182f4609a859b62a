/*
 * Shows one Emg3 text notice with a title, a heading and an article, plus a link that depends on
 * whether the notice has a URL. bind hides the card when the notice is null or not newer than the
 * TimestampStore record. Otherwise it chooses among four cases based on whether the article text
 * and the URL are empty. A card tap goes to LimitListener.showLimit with the URL, or falls back to
 * EmgWebViewActivity. Closing hides the card, notifies the LimitListener or else the close
 * callback, and writes the notice to the store.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.log2.LoggerProvider
import app.model.EmergencyInfo
import app.model.EmergencyInfo.Emg3
import app.quake.TimestampStore
import ui.callback.LimitListener

import jp.co.weltalin.android.appnativeemg.R

internal class Emg3View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val tracker = TimestampStore(context)
    private var listener: LimitListener? = null
    private var closeListener: ((EmergencyInfo) -> Unit)? = null
    private val logger = LoggerProvider.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.appemg_view_emg3, this)
        setBackgroundResource(R.drawable.appemg_bg_emg3)
    }

    fun setListener(listener: LimitListener?) {
        this.listener = listener
    }

    /**
     * 閉じるボタンを押下された時のイベントリスナを設定
     */
    fun setOnCloseListener(listener: ((EmergencyInfo) -> Unit)?) {
        closeListener = listener
    }

    fun bind(info: Emg3?) {
        if (info == null || !info.isNewerThan(tracker)) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        // タイトル
        findViewById<TextView>(R.id.emg3_title).text = info.title
        // 記事見出し
        findViewById<TextView>(R.id.emg3_heading).text = info.heading
        // 記事内容
        findViewById<TextView>(R.id.emg3_article).also { article ->
            article.visibility = if (info.article.isEmpty() && info.url.isEmpty()) View.GONE else View.VISIBLE
            // With no URL the article is shown as plain left-aligned text. The click handler left
            // by an earlier bind that had a URL is removed.
            if (info.url.isEmpty()) {
                article.text = info.article
                this.isClickable = false
                this.setOnClickListener(null)
                article.gravity = Gravity.START
            } else {
                val color = ContextCompat.getColor(context, R.color.appemg_text_link)
                if (info.article.isEmpty()) {
                    // With a URL but no article text, only the link string is shown, coloured
                    // across its full length and centred.
                    article.text = SpannableString(context.getString(R.string.appemg_emg3_link)).apply {
                        setSpan(ForegroundColorSpan(color), 0, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also {
                        article.gravity = Gravity.CENTER_HORIZONTAL
                    }
                } else {
                    article.text = SpannableString(info.article + context.getString(R.string.appemg_emg3_link)).apply {
                        // The colour starts where the article ends. For example, an article of 10
                        // characters followed by a 4-character link string is coloured from 10 to
                        // 14.
                        setSpan(ForegroundColorSpan(color), info.article.length, this.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }.also {
                        article.gravity = Gravity.START
                    }
                }
                this.isClickable = true
                // The card is tappable only in the URL cases, and it opens info.url rather than a
                // smartphone-specific URL.
                this.setOnClickListener { onContainerClick(info, it) }
            }
        }
        // The close handler is rebound on every successful bind, whether or not there is a URL.
        findViewById<ImageView>(R.id.emg3_close).setOnClickListener { onCloseClick(info, it) }
    }

    private fun onContainerClick(info: Emg3, view: View?) {
        // Without a LimitListener, the code logs a debug hint and opens info.url in
        // EmgWebViewActivity.
        listener?.run { showLimit(info, info.url) } ?: run {
            logger.debug("You should apply on emg listener and show web information from your application")
            EmgWebViewActivity.start(context, info.url)
        }
    }

    private fun onCloseClick(info: Emg3, view: View?) {
        // The card is hidden, then either the LimitListener or closeListener is notified, and the
        // notice is recorded last.
        this.visibility = View.GONE
        listener?.run { hideLimit(info) } ?: run { closeListener?.invoke(info) }
        tracker.write(info)
    }
}

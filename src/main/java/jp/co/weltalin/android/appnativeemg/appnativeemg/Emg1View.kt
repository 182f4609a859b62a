/*
 * Shows one Emg1 earthquake notice as a card and hides itself when there is nothing to show. bind
 * checks the notice against a TimestampStore through isNewerThan, then fills in the intensity,
 * message, epicenter, dated title and optional image, and wires up the click handlers. A tap on
 * the card goes to LimitListener.showLimit, or opens EmgWebViewActivity when no listener is set.
 * Closing hides the card, notifies the LimitListener or else the close callback, and writes the
 * notice into the same store that bind consults.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.squareup.picasso.Picasso

import app.log2.LoggerProvider
import app.model.EmergencyInfo
import app.model.EmergencyInfo.Emg1
import app.quake.TimestampStore
import ui.callback.LimitListener

import jp.co.weltalin.android.appnativeemg.R

internal class Emg1View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * bind reads this store through isNewerThan and onCloseClick writes to it, which links the
     * close action to later binds.
     */
    private val tracker = TimestampStore(context)
    /**
     * When set, this listener takes priority over both closeListener and the built-in web view.
     */
    private var listener: LimitListener? = null
    private var closeListener: ((EmergencyInfo) -> Unit)? = null
    private val logger = LoggerProvider.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.appemg_view_emg1, this)
        setBackgroundResource(R.drawable.appemg_bg_emg1)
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

    fun bind(info: Emg1?) {
        // A null notice, or one that is not newer than the stored record, only hides the card. The
        // texts and click handlers from the last successful bind are left as they were.
        if (info == null || !info.isNewerThan(tracker)) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE

        // 震度
        findViewById<TextView>(R.id.seismic_intensity).text = info.maxSeismicIntensity
        // テキスト
        findViewById<TextView>(R.id.emg1_message).text = info.text
        // 震源地
        findViewById<TextView>(R.id.emg1_epicenter).apply {
            // The bold span covers only the area name. Because it is EXCLUSIVE_EXCLUSIVE, the
            // suffix appended for category 1 stays in normal weight.
            text = SpannableStringBuilder(info.epicenterAreaName).apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, info.epicenterAreaName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (info.category == 1) {
                    val result = context.getString(R.string.appemg_emg1_area_etc)
                    append(result)
                }
            }
        }
        // タイトル
        context.getString(R.string.appemg_emg1_title_heading).let { heading ->
            findViewById<TextView>(R.id.emg1_title).text = SpannableString(
                heading + context.getString(
                    R.string.appemg_emg1_title, DateFormat.format("M月dd日H時mm分", info.date).toString()
                )
            ).also {
                // Only the heading prefix is bold. The date pattern shows, for example, March 5 at
                // 09:07 as 3月05日9時07分.
                it.setSpan(StyleSpan(Typeface.BOLD), 0, heading.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // 震源地テキスト
        findViewById<TextView>(R.id.emg1_epicenter_caption).text = if (info.category == 1) {
            "地域"
        } else {
            "震源地"
        }
        // 画像
        findViewById<ImageView>(R.id.emg1_image).also { layout ->
            if (info.image != null) {
                layout.visibility = View.VISIBLE
                // Picasso loads the image URL asynchronously into the view, so the image can
                // appear after bind returns.
                Picasso.get().load(info.image?.url).into(layout)
            } else {
                layout.visibility = View.GONE
            }
        }
        // 閉じるボタン
        findViewById<ImageView>(R.id.emg1_close).apply {
            // The handler is replaced on each bind, so it always refers to the notice from the
            // latest bind.
            this.setOnClickListener { onCloseClick(info, it) }
        }
        // クリックリスナー
        this.setOnClickListener { onContainerClick(info, it) }
    }

    /**
     * 地震速報枠 onClick
     */
    private fun onContainerClick(info: Emg1, view: View?) {
        // The fallback runs only when no LimitListener is set. It logs a debug hint and opens
        // urlSmartphone in EmgWebViewActivity.
        listener?.run { showLimit(info, info.urlSmartphone) } ?: run {
            logger.debug("You should apply on click listener and show web information from your application")
            EmgWebViewActivity.start(context, info.urlSmartphone)
        }
    }

    /**
     * 閉じるボタンを押下された時の処理
     */
    private fun onCloseClick(info: Emg1, view: View?) {
        // The card is hidden before anyone is notified, and the notice is recorded last.
        this.visibility = View.GONE
        // closeListener is called only when no LimitListener is set.
        listener?.run { hideLimit(info) } ?: run { closeListener?.invoke(info) }
        tracker.write(info)
    }
}

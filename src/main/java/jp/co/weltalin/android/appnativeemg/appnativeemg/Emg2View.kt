/*
 * Shows one Emg2 notice as a card whose styling depends on its level. bind returns early, hiding
 * the card, when the notice is null or not newer than the TimestampStore record. Otherwise it
 * applies either the major style (level 3) or the normal style (any other level), sets the message
 * and optional image, and wires up the close and card taps. A card tap goes to
 * LimitListener.showLimit, or falls back to EmgWebViewActivity. Closing hides the card, notifies
 * the LimitListener or else the close callback, and writes the notice to the store.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.squareup.picasso.Picasso

import app.log2.LoggerProvider
import app.model.EmergencyInfo
import app.model.EmergencyInfo.Emg2
import app.quake.TimestampStore
import ui.callback.LimitListener

import jp.co.weltalin.android.appnativeemg.R

internal class Emg2View @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Read by bind through isNewerThan and written when the card is closed.
     */
    private val tracker = TimestampStore(context)
    private var listener: LimitListener? = null
    private var closeListener: ((EmergencyInfo) -> Unit)? = null
    private val logger = LoggerProvider.logger

    init {
        LayoutInflater.from(context).inflate(R.layout.appemg_view_emg2, this)
        setBackgroundResource(R.drawable.appemg_bg_emg2_normal)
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

    fun bind(info: Emg2?) {
        // Without a usable notice the card is only hidden, and any handlers from an earlier bind
        // stay attached.
        if (info == null || !info.isNewerThan(tracker)) {
            this.visibility = View.GONE
            return
        }
        this.visibility = View.VISIBLE
        // 閉じるボタン等の参照
        val close = findViewById<ImageView>(R.id.emg2_close)
        val titleBg = findViewById<View>(R.id.emg2_title_background)
        val title = findViewById<TextView>(R.id.emg2_title)
        val message = findViewById<TextView>(R.id.emg2_message)
        val image = findViewById<ImageView>(R.id.emg2_image)
        // レベルの判別
        if (info.level == 3) {
            // Only level 3 selects the major style. Every other value, including unexpected ones,
            // takes the normal branch.
            setBackgroundResource(R.drawable.appemg_bg_emg2_major)                                  // 背景
            titleBg.setBackgroundResource(R.drawable.appemg_bg_emg2_title_major)                    // タイトル部分の背景
            title.setText(R.string.appemg_emg2_title_major)                                         // タイトル
            message.text = info.text                                                                // テキスト
            message.setTextColor(ContextCompat.getColor(context, R.color.appemg_text_danger))       // テキストの色
            close.setBackgroundResource(R.drawable.appemg_bg_close)                                 // 閉じるのアイコン
        } else {
            // Each branch sets all of the background, title background, title, text colour and
            // close icon. A reused card therefore keeps no major styling from an earlier level-3
            // bind.
            setBackgroundResource(R.drawable.appemg_bg_emg2_normal)                                 // 背景
            titleBg.setBackgroundResource(R.drawable.appemg_bg_emg2_title_normal)                   // タイトル部分の背景
            title.setText(R.string.appemg_emg2_title_normal)                                        // タイトル
            message.text = info.text                                                                // テキスト
            message.setTextColor(ContextCompat.getColor(context, R.color.appemg_text_main))         // テキストの色
            close.setBackgroundResource(R.drawable.appemg_bg_close_light)                           // 閉じるのアイコン
        }
        // 画像
        if (info.image != null) {
            image.visibility = View.VISIBLE
            // Picasso loads the image URL asynchronously, so the image may arrive after bind
            // returns.
            Picasso.get().load(info.image?.url).into(image)
        } else {
            image.visibility = View.GONE
        }
        // 閉じるボタン
        close.setOnClickListener { onCloseClick(info, it) }
        // クリックリスナー
        setOnClickListener { onContainerClick(info, it) }
    }

    /**
     * 速報枠のクリック
     */
    private fun onContainerClick(info: Emg2, view: View?) {
        // Without a LimitListener, the code logs a debug hint and opens urlSmartphone in
        // EmgWebViewActivity.
        listener?.run { showLimit(info, info.urlSmartphone) } ?: run {
            logger.debug("You should apply on click listener and show web information from your application")
            EmgWebViewActivity.start(context, info.urlSmartphone)
        }
    }

    /**
     * 閉じるボタンを押下された時の処理
     */
    private fun onCloseClick(info: Emg2, view: View?) {
        // The card is hidden first. Then only one of the LimitListener or closeListener is
        // notified, with the LimitListener taking priority, and finally the notice is recorded.
        this.visibility = View.GONE
        listener?.run { hideLimit(info) } ?: run { closeListener?.invoke(info) }
        tracker.write(info)
    }
}

/*
 * Wraps a BannerAdView in a bottom-centered LinearLayout that reports every down, move and up
 * touch to an optional listener and can force a fixed measured height. Instances are meant to come
 * from Factory.create, which sets and adds the wrapped view; stopAd and refreshAd read it, so
 * calling them on a directly constructed instance throws.
 */
package jp.co.weltalin.android.ymail.adsdk

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import ads.banner.BannerAdView

/**
 * 外部出稿広告のViewのコンテナ
 */
class MessageDetailYjAdView(context: Context) : LinearLayout(context) {

    private lateinit var yjAdView: BannerAdView
    var touchListener: OnTouchListener? = null
    var requestListener: YjAdViewUtils.RequestListener? = null

    var adViewMeasuredHeight: Int = 0

    init {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    /**
     * Children get the event first; the return is always true, so this container claims every
     * gesture even when no listener is set.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)

        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                touchListener?.onTouch(this, ev)
            }
        }

        return true
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 高さが指定されている場合はその高さで表示する
        if (adViewMeasuredHeight != 0) {
            // Zero keeps the size from super.onMeasure; a value of 300 with a 1080 px width spec
            // gives 1080 by 300 px.
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(widthSize, adViewMeasuredHeight)
        }
    }

    fun stopAd() {
        yjAdView.loadAd()
    }

    fun refreshAd() {
        yjAdView.isReady()
        yjAdView.destroy()
    }

    // 広告Viewコンテナに残っているリスナーをクリアする
    fun clearRequestListener() {
        requestListener = null
    }

    companion object Factory {
        @JvmStatic
        fun create(context: Context, yjAdView: BannerAdView): MessageDetailYjAdView {
            return MessageDetailYjAdView(context).apply {
                this.yjAdView = yjAdView
                addView(yjAdView)
            }
        }
    }
}

/*
 * Hosts an AdManagerAdView, added only once a load succeeds, in a bottom-centered LinearLayout
 * that forwards down, move and up touches and can force a fixed measured height.
 */
package jp.co.weltalin.android.ymail.googlead

import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.LinearLayout
import com.google.android.gms.ads.admanager.AdManagerAdView

/**
 * 外部出稿広告 Google AdManager のViewのコンテナ
 */
class MessageDetailGoogleAdView(context: Context) : LinearLayout(context) {

    lateinit var adManagerAdView: AdManagerAdView
    /**
     * Must be set through setTouchListener before the first down, move or up event reaches
     * dispatchTouchEvent, or the lateinit read throws.
     */
    private lateinit var touchListener: OnTouchListener

    private var measuredHeight: Int = 0

    var requestListener: GoogleAdHelper.RequestListener? = null

    init {
        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
    }

    fun setTouchListener(listener: OnTouchListener) {
        this.touchListener = listener
    }

    fun setAdView(view: AdManagerAdView) {
        this.adManagerAdView = view
        addView(adManagerAdView)
    }

    fun destroyAdView() {
        adManagerAdView.destroy()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        super.dispatchTouchEvent(ev)

        when (ev?.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                touchListener.onTouch(this, ev)
            }
        }

        // Always true after the children see the event, so the container consumes the whole
        // gesture.
        return true
    }

    fun setMeasuredHeight(measuredHeight: Int) {
        this.measuredHeight = measuredHeight
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 高さが指定されている場合はその高さで表示する
        if (measuredHeight != 0) {
            // Zero keeps the size from super.onMeasure; otherwise the width is the spec size and
            // the height is this value in pixels.
            val widthSize = MeasureSpec.getSize(widthMeasureSpec)
            setMeasuredDimension(widthSize, measuredHeight)
        }
    }
}

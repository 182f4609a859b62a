/*
 * A TextView that opens the URL from its linkTo layout attribute when tapped. The constructor
 * reads that attribute once. Touch handling turns each finger lift into performClick, which runs
 * the normal click handling and then sends an ACTION_VIEW intent for the stored URL.
 */
package jp.co.weltalin.android.ymail.nativeapp.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import jp.co.weltalin.android.ymail.R

class HyperLink : TextView {
    private var linkUrl: String = ""

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HyperLink,
                0, 0)
                .apply {
                    // recycle sits in finally so the TypedArray is released even if the read
                    // throws. An unset linkTo makes getString return null, which becomes "".
                    try {
                        linkUrl = getString(R.styleable.HyperLink_linkTo) ?: ""
                    } finally {
                        recycle()
                    }
                }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        super.onTouchEvent(event)
        if (event?.action == MotionEvent.ACTION_UP) {
            performClick()
        }
        // Returning true consumes every touch sequence, so parent views never handle touches that
        // start here.
        return true
    }

    override fun performClick(): Boolean {
        val result = super.performClick()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl))
        context.startActivity(intent)
        return result
    }
}

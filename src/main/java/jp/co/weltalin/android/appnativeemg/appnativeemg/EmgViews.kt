/*
 * Stacks the three emergency notice views from one inflated layout and forwards data and listeners
 * to them. bind passes each field of Emgs to the matching child, and each child decides on its own
 * whether to show. The listener setters give the same listener to all three children.
 */
package jp.co.weltalin.android.appnativeemg.appnativeemg

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import app.model.EmergencyInfo
import app.model.Emgs
import ui.callback.LimitListener

import jp.co.weltalin.android.appnativeemg.R

internal class EmgViews @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val emg1View: Emg1View
    private val emg2View: Emg2View
    private val emg3View: Emg3View

    init {
        // With attachToRoot set to true, inflate returns the root passed in, so the children are
        // looked up under this view.
        val layout = LayoutInflater.from(context).inflate(R.layout.appemg_view_emg, this, true) as LinearLayout
        emg1View = layout.findViewById(R.id.emg1)
        emg2View = layout.findViewById(R.id.emg2)
        emg3View = layout.findViewById(R.id.emg3)
    }

    /**
     * 緊急速報から一つでも表示されているかどうか
     */
    fun hasVisibleView(): Boolean {
        // After bind or a close, this is true if at least one child is still showing.
        return emg1View.visibility == View.VISIBLE || emg2View.visibility == View.VISIBLE || emg3View.visibility == View.VISIBLE
    }
    
    fun bind(info: Emgs?) {
        if (info != null) {
            // A null emg1, emg2 or emg3 field hides only its own child, through that child's bind.
            emg1View.bind(info.emg1)
            emg2View.bind(info.emg2)
            emg3View.bind(info.emg3)
        } else {
            // A null Emgs hides all three children directly, without touching their stores.
            emg1View.visibility = View.GONE
            emg2View.visibility = View.GONE
            emg3View.visibility = View.GONE
        }
    }

    /**
     * 閉じるボタンを押下された時のイベントリスナを設定
     */
    fun setCloseListener(listener: ((EmergencyInfo) -> Unit)?) {
        // Each child calls this callback only while it has no LimitListener.
        emg1View.setOnCloseListener(listener)
        emg2View.setOnCloseListener(listener)
        emg3View.setOnCloseListener(listener)
    }

    /**
     * 緊急速報のクリックイベントを設定
     */
    fun setEmgsViewListener(listener: LimitListener?) {
        // A non-null LimitListener here takes priority over the close callback and over the
        // built-in web view in every child.
        emg1View.setListener(listener)
        emg2View.setListener(listener)
        emg3View.setListener(listener)
    }
}

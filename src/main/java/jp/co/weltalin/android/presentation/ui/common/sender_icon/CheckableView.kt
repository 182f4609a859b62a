/*
 * An image view that keeps its own checked flag, flips it on every click and reports it as the
 * platform checked drawable state, so state-list drawables can react to it. The click toggles the
 * flag, setChecked stores it and refreshes the drawable state, and onCreateDrawableState adds the
 * checked state.
 */
package jp.co.weltalin.android.presentation.ui.common.sender_icon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable

import androidx.appcompat.widget.AppCompatImageView

open class CheckableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle), Checkable {

    private var checked: Boolean = false

    init {
        isClickable = true
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so that mergeDrawableStates has room for the checked state.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            View.mergeDrawableStates(drawableState, CHECKED_STATE_SET)
        }
        return drawableState
    }

    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    override fun setChecked(b: Boolean) {
        // Returning early on an unchanged value avoids a needless drawable-state refresh.
        if (checked == b) return
        checked = b
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun isChecked() = checked

    companion object {
        private val CHECKED_STATE_SET = intArrayOf(android.R.attr.state_checked)
    }
}

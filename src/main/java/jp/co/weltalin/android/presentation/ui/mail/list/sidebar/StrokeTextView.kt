/*
 * Draws its text twice at the centre of the canvas clip area. It first draws a rounded outline in
 * the stroke colour and width, then the filled text on top, which gives the text an outline. The
 * fill colour follows whatever text colour is set. The stroke width is given in dp and converted
 * to pixels.
 */
package jp.co.weltalin.android.presentation.ui.mail.list.sidebar

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

internal class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {

    /**
     * Until they are set, the stroke and fill colours are 0, which as an ARGB int is fully
     * transparent.
     */
    private var strokeColor: Int = 0
    private var strokeWidth: Float = 0f
    private var fillColor: Int = 0

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The position is computed once and shared by both passes, so the outline and the fill
        // line up exactly.
        val (x, y) = computeTextPosition(canvas, text.toString())

        Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = strokeColor
            textAlign = Paint.Align.LEFT
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = this@StrokeTextView.strokeWidth
            textSize = this@StrokeTextView.textSize
        }.let { canvas.drawText(text.toString(), x, y, it) }

        Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            color = fillColor
            textAlign = Paint.Align.LEFT
            style = Paint.Style.FILL
            textSize = this@StrokeTextView.textSize
        }.let { canvas.drawText(text.toString(), x, y, it) }
    }

    private fun computeTextPosition(canvas: Canvas, text: String): Pair<Float, Float> {
        val rect = Rect()
        val paint = getPaint()
        // The clip bounds are used as the drawing area, and the same rect is then reused to hold
        // the text bounds.
        canvas.getClipBounds(rect)

        val cHeight = rect.height()
        val cWidth = rect.width()
        paint.textAlign = Paint.Align.LEFT
        paint.getTextBounds(text, 0, text.length, rect)

        // Worked example for a 200×60 clip with text bounds left 2, width 80, top −30, bottom 4. x
        // = 100 − 40 − 2 = 58, and y = 30 + 17 − 4 = 43 as the baseline. The glyphs then span
        // 13..47 vertically, centred in the 60 px height.
        val x = cWidth / 2f - rect.width() / 2f - rect.left
        val y = cHeight / 2f + rect.height() / 2f - rect.bottom
        return x to y
    }

    fun setStrokeColor(color: Int) {
        this.strokeColor = color
    }

    fun setStrokeWidth(width: Float) {
        // For example, a width of 2 at density 3 is stored as 6 px.
        this.strokeWidth = width * resources.displayMetrics.density
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        colors?.run {
            // Only the list's default colour is used for the fill, so state-specific colours don't
            // change it.
            fillColor = defaultColor
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        fillColor = color
    }
}

/*
 * Draws outlined text by painting the string twice at the same point: first as a rounded stroke in
 * strokeColor, then filled in textColor on top. onDraw does all of the drawing and centers the
 * text in the canvas clip bounds using computeDrawPosition. The colors and width live in fields
 * set through setStrokeColor, setStrokeWidth and the setTextColor overrides. All three start at
 * zero, so no visible outline is drawn until they are set.
 */
package jp.co.weltalin.android.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0) : AppCompatTextView(context, attrs, defStyle) {

    private var strokeColor = 0

    private var textColor = 0

    private var strokeWidth= 0F

    private fun computeDrawPosition(canvas: Canvas, text: String): Pair<Float, Float> {
        val r = Rect()
        val paint = paint
        canvas.getClipBounds(r)
        val canvasHeight: Int = r.height()
        val canvasWidth: Int = r.width()
        // This sets the alignment on the view's own paint, which is the one that measures the
        // text, and matches the left alignment of both paints in onDraw so the x offset holds.
        paint.textAlign = Paint.Align.LEFT
        paint.getTextBounds(text, 0, text.length, r)

        // Centers the measured ink, not the glyph origin. Example: a 200×100 clip with bounds left
        // 2, width 80, top -30 and bottom 6 (height 36) gives x = 100 - 40 - 2 = 58 and a baseline
        // y = 50 + 18 - 6 = 62. The ink then spans 32..68, centered on 50.
        return (canvasWidth / 2.0F - r.width() / 2.0F - r.left) to (canvasHeight / 2.0F + r.height() / 2.0F - r.bottom)
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val pair = computeDrawPosition(canvas, text.toString())
        val x = pair.component1()
        val y = pair.component2()

        val paint1 = Paint()
        paint1.flags = Paint.ANTI_ALIAS_FLAG
        paint1.color = strokeColor    // 文字輪郭色
        paint1.textAlign = Paint.Align.LEFT
        paint1.style = Paint.Style.STROKE
        paint1.strokeJoin = Paint.Join.ROUND
        paint1.strokeCap = Paint.Cap.ROUND
        paint1.strokeWidth = strokeWidth
        paint1.textSize = textSize
        // The stroke goes first so that the fill drawn next covers its inner half, leaving only
        // the outer part as an outline.
        canvas.drawText(text.toString(), x, y, paint1)

        val paint2 = Paint()
        paint2.flags = Paint.ANTI_ALIAS_FLAG
        paint2.color = textColor    // 文字色
        paint2.textAlign = Paint.Align.LEFT
        paint2.style = Paint.Style.FILL
        paint2.textSize = textSize
        canvas.drawText(text.toString(), x, y, paint2)
    }

    fun setStrokeWidth(strokeWidth: Float) {
        // The width is given in dp and stored in pixels; for example, 2 at density 3.0 becomes 6
        // px.
        this.strokeWidth = strokeWidth * this.resources.displayMetrics.density
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
        if(colors != null) {
            // Only the list's default color is kept, so state-dependent colors never reach onDraw.
            this.textColor = colors.defaultColor
        }
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        this.textColor = color
    }

    fun setStrokeColor(color: Int) {
        this.strokeColor = color
    }
}

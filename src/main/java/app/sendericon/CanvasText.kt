/*
 * Draws text centered on the canvas origin, using its measured width and the font's ascent plus
 * descent, then returns the canvas.
 */
package app.sendericon

import android.graphics.Canvas
import android.graphics.Paint

fun Canvas.drawCenteredText(paint: Paint, text: String): Canvas {
    drawText(
        text,
        -paint.measureText(text) / 2f,
        -(paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f,
        paint
    )
    return this
}

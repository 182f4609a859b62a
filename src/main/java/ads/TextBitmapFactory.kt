/*
 * Renders a string into a gray rounded-rectangle bitmap with the text cut out as transparent,
 * sized to the text plus padding.
 */
package ads

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlin.math.ceil

object TextBitmapFactory {

    fun createTextBitmap(
        text: String,
        textSize: Float,
        paddingHorizontal: Float,
        paddingVertical: Float,
        radius: Float
    ): Bitmap {

        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textAlign = Paint.Align.CENTER
            this.textSize = textSize
            color = Color.GRAY
        }
        val textWidth = textPaint.measureText(text)
        val textHeight = textPaint.fontMetrics.descent - textPaint.fontMetrics.ascent

        // Sizes round up so glyphs are not clipped. For example, width 50.3 plus padding 6 on each
        // side gives 63. Empty text with zero horizontal padding gives width 0, which createBitmap
        // rejects.
        val bitmap = Bitmap.createBitmap(
            ceil(textWidth + 2 * paddingHorizontal).toInt(),
            ceil(textHeight + 2 * paddingVertical).toInt(),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        // The baseline sits half of ascent plus descent from the centre. With ascent -28, descent
        // 8 and padding 4, the height is 44, so the baseline is 22+18-8=32 and the glyphs span 4
        // to 40.
        canvas.drawText(
            text,
            bitmap.width / 2f,
            bitmap.height / 2f + textHeight / 2f - textPaint.fontMetrics.descent,
            textPaint
        )

        Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            // 内側の四角に切り抜き、一部をマスク処理により透明とすることで、角丸四角形とする
            val count = canvas.saveLayer(null, this)
            canvas.drawRoundRect(
                RectF(
                    0.toFloat(),
                    0.toFloat(),
                    bitmap.width.toFloat(),
                    bitmap.height.toFloat()
                ),
                radius,
                radius,
                textPaint
            )
            // Restoring composites the gray rounded rectangle with SRC_OUT. It replaces the bitmap
            // only where no text was drawn, which leaves text-shaped holes and transparent
            // corners.
            canvas.restoreToCount(count)
        }

        return bitmap
    }

}

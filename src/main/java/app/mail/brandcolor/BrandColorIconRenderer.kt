/*
 * Paints a square sender icon and returns it as a BitmapDrawable: a rounded rectangle in the brand
 * background colour, with the initial from initialOf drawn at its centre in the brand text colour.
 * Icon size, text size and corner radius all come from dimension resources.
 */
package app.mail.brandcolor

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import app.brand.BrandColorData
import app.sendericon.initialOf
import jp.co.weltalin.android.presentation.R
import kotlin.math.roundToInt

class BrandColorIconRenderer(
    private val brandColorData: BrandColorData,
    private val resources: Resources,
) {

    fun createIcon(fromAddressName: String, fromMailAddress: String): BitmapDrawable {
        val iconSize = resources.getDimension(R.dimen.mail_detail_brand_color_icon_size)
        // The bitmap size is rounded to whole pixels, but the rect keeps the unrounded float size,
        // so the two can differ by up to half a pixel.
        val bitmap = Bitmap.createBitmap(iconSize.roundToInt(), iconSize.roundToInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val rect = RectF(0f, 0f, iconSize, iconSize)
        val paddings = (iconSize - iconSize) / 2f
        rect.inset(paddings, paddings)

        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, and that exception leaves createIcon.
            color = Color.parseColor(brandColorData.backgroundColorString)
            style = Paint.Style.FILL
        }
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor(brandColorData.textColorString)
            textAlign = Paint.Align.LEFT
            textSize = resources.getDimension(R.dimen.mail_detail_brand_color_icon_text_size)
        }

        val r = resources.getDimension(R.dimen.mail_detail_brand_color_icon_radius)
        canvas.drawRoundRect(rect, r, r, p)

        // The translate is wrapped in save and restoreToCount in finally so that the shifted
        // origin lasts only for the text draw, even if drawing throws.
        val count = canvas.save()
        try {
            canvas.translate(canvas.width / 2f, canvas.height / 2f)
            canvas.draw(textPaint, initialOf(fromAddressName, fromMailAddress))
        } finally {
            canvas.restoreToCount(count)
        }

        return BitmapDrawable(resources, bitmap)
    }

    // Draws the text centered on the canvas origin.
    private fun Canvas.draw(paint: Paint, text: String): Canvas {
        val centerHorizontal = paint.measureText(text) / 2f
        // Ascent is negative and descent positive, so their mean is the glyph centre measured from
        // the baseline. With ascent -20 and descent 6 the mean is -7, the baseline goes to y=7,
        // and the glyphs span -13 to 13 around the origin.
        val centerVertical = (paint.fontMetrics.ascent + paint.fontMetrics.descent) / 2f

        drawText(text, -centerHorizontal, -centerVertical, paint)

        return this
    }

}

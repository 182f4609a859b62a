/*
 * Pads a non-square drawable into a square bitmap with the image centered, so later scaling to a
 * square keeps its aspect ratio. Drawables whose intrinsic width equals their height are returned
 * unchanged.
 */
package app.sendericon

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import kotlin.math.roundToInt

internal fun Drawable.makeSquare(resources: Resources): Drawable {
    if (intrinsicWidth == intrinsicHeight) {
        return this
    }
    val width = intrinsicWidth
    val height = intrinsicHeight
    val maxDimension = width.coerceAtLeast(height)
    val bitmap = Bitmap.createBitmap(maxDimension, maxDimension, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // For a 100x60 drawable, the square is 100, dx is 0 and dy is 20.
    val dx = ((maxDimension - width) / 2f).roundToInt()
    val dy = ((maxDimension - height) / 2f).roundToInt()
    // The original bounds are restored after drawing so the caller's drawable is left as it was.
    val orgBound = copyBounds()
    setBounds(dx, dy, dx + width, dy + height)
    draw(canvas)
    bounds = orgBound
    return BitmapDrawable(resources, bitmap)
}

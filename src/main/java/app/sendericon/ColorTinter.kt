/*
 * Recolors a drawable to one solid color while keeping its alpha shape, by rasterizing it and
 * painting a full-size rectangle over the bitmap.
 */
package app.sendericon

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap

internal object ColorTinter {
    fun tintDrawable(resources: Resources, tintColor: Int, drawable: Drawable): Drawable {
        val bitmap = drawable.toBitmap()
        val canvas = Canvas(bitmap)
        val paint = Paint().apply {
            color = tintColor
            // SRC_IN keeps each pixel's existing alpha and replaces its color, so transparent
            // areas stay transparent and opaque ones take tintColor.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawRect(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), paint)
        return BitmapDrawable(resources, bitmap)
    }
}

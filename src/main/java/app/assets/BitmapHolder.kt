/*
 * Fetches ImageAssets bitmaps eagerly at construction: the first one backs default and fallback,
 * the second backs placeholder and error.
 */
package app.assets

import android.graphics.Bitmap

internal class BitmapHolder {
    val defaultBitmap: Bitmap = ImageAssets.getFirstBitmap()
    val placeholderBitmap: Bitmap = ImageAssets.getSecondBitmap()
    private val errorBitmap: Bitmap = ImageAssets.getSecondBitmap()
    private val fallbackBitmap: Bitmap = ImageAssets.getFirstBitmap()
}

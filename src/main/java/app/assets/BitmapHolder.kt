package app.assets

import android.graphics.Bitmap

internal class BitmapHolder {
    /**
     * All four bitmaps load eagerly whenever a holder is constructed.
     */
    val defaultBitmap: Bitmap = BitmapAssets.loadFirstBitmap()
    val placeholderBitmap: Bitmap = BitmapAssets.loadSecondBitmap()
    private val errorBitmap: Bitmap = ImageAssets.getSecondBitmap()
    private val fallbackBitmap: Bitmap = ImageAssets.getFirstBitmap()
}

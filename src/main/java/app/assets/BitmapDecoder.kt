/*
 * Turns a Base64 string into a Bitmap, returning null when the text is not valid Base64.
 */
package app.assets

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

internal object BitmapDecoder {
    @JvmStatic
    fun decodeBase64Bitmap(encodedBitmap: String): Bitmap? {
        return try {
            val bitmapData: ByteArray = Base64.decode(encodedBitmap, Base64.NO_WRAP)
            // BitmapFactory itself returns null when the bytes are not a decodable image.
            BitmapFactory.decodeByteArray(bitmapData, 0, bitmapData.size)
        } catch (unused: IllegalArgumentException) {
            null
        }
    }
}

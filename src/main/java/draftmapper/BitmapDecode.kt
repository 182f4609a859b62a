/*
 * Decodes the whole byte array as a bitmap, returning null when it cannot be decoded.
 */
package draftmapper

import android.graphics.Bitmap
import android.graphics.BitmapFactory

fun ByteArray.decodeBitmap(): Bitmap? =
    BitmapFactory.decodeByteArray(this, 0, size)

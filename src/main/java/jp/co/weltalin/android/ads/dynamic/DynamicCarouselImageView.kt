/*
 * Records that a bitmap has been set on this image view and fades the bitmap in on every call.
 */
package jp.co.weltalin.android.ads.dynamic

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.animation.AlphaAnimation

import androidx.appcompat.widget.AppCompatImageView

class DynamicCarouselImageView constructor(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    companion object
    
    var imageLoaded = false
    val marker = EmptyHolder()

    override fun setImageBitmap(bm: Bitmap) {
        super.setImageBitmap(bm)
        // The flag is set on every bitmap and is never cleared in this class.
        imageLoaded = true
        // The fade runs from fully transparent to opaque over 100 ms.
        AlphaAnimation(0f, 1f).run {
            duration = 100
            startAnimation(this)
        }
    }

    class EmptyHolder
}

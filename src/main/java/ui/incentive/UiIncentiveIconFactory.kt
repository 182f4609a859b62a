/*
 * Builds the two incentive icon bitmaps from the icon URLs in an incentive result. Each URL is
 * parsed, then fetched with Picasso on the IO dispatcher, and the result is scaled to a square of
 * the sidebar icon size. A missing entry, a parse or load failure, or a non-content result falls
 * back to a bundled info icon that is scaled the same way.
 */
package ui.incentive

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import app.incentive.IncentiveResult
import com.squareup.picasso.Picasso
import jp.co.weltalin.android.presentation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UiIncentiveIconFactory(
    private val context: Context,
) {
    private fun loadDefaultIcon(): Bitmap =
        BitmapFactory.decodeResource(
            context.resources,
            R.drawable.presentation_icn_info_blue,
        ).scaleToIconSize()

    /**
     * Parse and load errors are caught by runCatching and mapCatching and become the default icon
     * instead of propagating.
     */
    private suspend fun createIconBitmap(iconUrl: String): Bitmap =
        iconUrl
            .runCatching { Uri.parse(this) }
            .mapCatching { uri ->
                withContext(Dispatchers.IO) {
                    Picasso.get()
                        .load(uri)
                        .get()
                }
            }
            .fold(
                onSuccess = { bitmap -> bitmap.scaleToIconSize() },
                onFailure = { loadDefaultIcon() },
            )

    private fun Bitmap.scaleToIconSize(): Bitmap {
        val targetSize = getIconSize()
        // The bitmap is kept as is when it is recycled, when the size lookup gave 0, or when it is
        // already a targetSize square. For example, a 96x48 bitmap with a targetSize of 48 becomes
        // 48x48.
        return if (isRecycled || targetSize <= 0 || (width == targetSize && height == targetSize)) {
            this
        } else {
            // The source is recycled once the scaled copy exists, so only the returned bitmap may
            // be used.
            Bitmap.createScaledBitmap(this, targetSize, targetSize, true).also { this.recycle() }
        }
    }

    private fun getIconSize(): Int =
        try {
            context.resources.getDimensionPixelSize(R.dimen.sidebar_incentive_icon_size)
        } catch (e: Exception) {
            // A failed lookup yields 0, which makes scaleToIconSize skip scaling.
            0
        }

    internal suspend fun createUiIncentiveIcons(data: IncentiveResult): UiIncentiveIcons {
        // The default icon is decoded on every call, and the same instance can fill both slots.
        val defaultIcon = loadDefaultIcon()
        return when (data) {
            is IncentiveResult.Content -> {
                val cognitionIconBitmap = data.cognition?.iconUrl?.let {
                    createIconBitmap(it)
                } ?: defaultIcon
                val steadyIconBitmap = data.steady?.iconUrl?.let {
                    createIconBitmap(it)
                } ?: defaultIcon

                UiIncentiveIcons(
                    cognitionIconBitmap,
                    steadyIconBitmap,
                )
            }

            else -> {
                UiIncentiveIcons(
                    defaultIcon,
                    defaultIcon,
                )
            }
        }
    }
}

package ui.incentive

import android.graphics.Bitmap

/**
 * 인센티브 아이콘 비트맵
 */
data class UiIncentiveIcons(
    val cognitionIconBitmap: Bitmap,
    val steadyIconBitmap: Bitmap,
)

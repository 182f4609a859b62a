/*
 * Gives an inner scrolling RecyclerView a fixed amount of off-screen layout space on both sides,
 * based on itemSpacing.
 */
package jp.co.weltalin.android.ads.dynamic

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * カルーセル用など、内部スクロール用のLayoutManagerです。<br>
 * itemSpacing の2倍を追加のレイアウト領域として確保します。
 */
class DynamicCarouselLayoutManager protected constructor() : LinearLayoutManager(null) {
    var itemSpacing = 0

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // The value is doubled and applied to the start and end alike. For example, an itemSpacing
        // of 5 gives 10 on each side.
        val extraSpace = itemSpacing * 2
        extraLayoutSpace[0] = extraSpace
        extraLayoutSpace[1] = extraSpace
    }
}

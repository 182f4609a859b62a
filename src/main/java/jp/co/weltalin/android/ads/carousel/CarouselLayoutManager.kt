/*
 * Gives a RecyclerView a fixed amount of off-screen layout space on both sides, based on
 * itemSpacing.
 */
package jp.co.weltalin.android.ads.carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * カルーセル用LayoutManagerです。<br>
 * itemSpacing の2倍を追加のレイアウト領域として確保します。
 */
class CarouselLayoutManager protected constructor() : LinearLayoutManager(null) {
    var itemSpacing = 0

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Both ends get the same value. For example, an itemSpacing of 12 lays out 24 extra pixels
        // before and after the visible area.
        val extraSpace = itemSpacing * 2
        extraLayoutSpace[0] = extraSpace
        extraLayoutSpace[1] = extraSpace
    }
}

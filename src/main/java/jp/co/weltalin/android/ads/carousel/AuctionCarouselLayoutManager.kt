/*
 * Gives a horizontal or vertical RecyclerView a fixed amount of off-screen layout space on both
 * sides, based on itemSpacing.
 */
package jp.co.weltalin.android.ads.carousel

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * オークションカルーセル用LayoutManagerです。<br>
 * itemSpacing の2倍を追加のレイアウト領域として確保します。
 */
class AuctionCarouselLayoutManager protected constructor() : LinearLayoutManager(null) {
    var itemSpacing = 0

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Index 0 is the start side and index 1 the end side. For example, an itemSpacing of 8
        // reserves 16 pixels on each side.
        val extraSpace = itemSpacing * 2
        extraLayoutSpace[0] = extraSpace
        extraLayoutSpace[1] = extraSpace
    }
}

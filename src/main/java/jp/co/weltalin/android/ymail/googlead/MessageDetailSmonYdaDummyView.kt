/*
 * Plain FrameLayout holding the ad unit ID set by the custom banner adapter for later lookup.
 */
package jp.co.weltalin.android.ymail.googlead

import android.content.Context
import android.widget.FrameLayout

/**
 * GAM経由のスマートモニタ広告において、どのYDAのADUNITIDを使用するかを決めるコンテナViewクラス
 */
class MessageDetailSmonYdaDummyView(context: Context) : FrameLayout(context) {
    var ymailAdUnitId: String? = null
}

/*
 * Carries the data for the simple filter setup, and filterName is derived from the target address
 * at construction.
 */
package jp.co.weltalin.android.ymail.nativeapp.model

import app.account6.FolderModel
import app.filter.FilterName

/**
 * かんたんフィルターの情報
 *  - フィルターフォルダのリスト
 *  - フィルタ対象アドレス
 */
data class SuperEasyFilterModel(
    val targetMailAddress: String, // フィルタ対象アドレス
    val candidateFolderList: ArrayList<FolderModel>,
    val highlightFid: String?
) {
    val filterName = FilterName(targetMailAddress).name
}

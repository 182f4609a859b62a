/*
 * Models the reservation screens as singleton objects, each carrying a page type key, a name and a
 * title. The companion maps a page type string back to its object. Because the class is sealed,
 * every screen is one of the objects declared here.
 */
package app.page

import kotlinx.serialization.Serializable

/**
 *　予定画面
 */
@Serializable
sealed class ReservationPage(
    val pageType: String,           // 画面タイプID（list, detail など）
    val pageName: String,           // 画面名
    val pageTitle: String,          // 画面タイトル
) {
    object ReservationList : ReservationPage("list", "予定一覧", "予定一覧")
    object ReservationDetail : ReservationPage("detail", "予定詳細", "予定詳細")
    object ReservationAdd : ReservationPage("add", "予定追加", "予定追加")
    object ReservationAddFromDetail : ReservationPage("add_from_detail", "予定登録", "予定登録")
    object ReservationEdit : ReservationPage("edit", "予定編集", "予定編集")
    object ReservationStamp : ReservationPage("stamp", "スタンプ選択", "スタンプ選択")
    object ReservationUnknown : ReservationPage("unknown", "予定", "予定")

    companion object {
        /**
         * Compares the string with each object's pageType, so "stamp" gives ReservationStamp. Null
         * or any unlisted string, including "unknown", falls through to ReservationUnknown.
         */
        fun fromPageType(pageTypeString: String?): ReservationPage {
            return when (pageTypeString) {
                ReservationList.pageType -> ReservationList
                ReservationDetail.pageType -> ReservationDetail
                ReservationAdd.pageType -> ReservationAdd
                ReservationAddFromDetail.pageType -> ReservationAddFromDetail
                ReservationEdit.pageType -> ReservationEdit
                ReservationStamp.pageType -> ReservationStamp
                else -> ReservationUnknown
            }
        }
    }
}

/*
 * Turns a URL loaded by the schedule WebView into a page model holding the title, the previous and
 * current page types and the event names the native screen uses. fromUrl first checks fixed
 * add-page transitions. It returns an empty model for any remaining http or https URL. Any other
 * URL is built into a model from query parameters read through readUriParam.
 */
package app.calendar5

import android.net.Uri
import app.mail.util.AppUtils
import app.page.ReservationPage
import app.util.UriUtils

/**
 * スケジュール画面ViewPageModel
 */
data class CalendarWebViewPageModel(
        val title: String? = null,
        val previousPageType: ReservationPage? = null,
        val nowPageType: ReservationPage? = null,
        val goBackEvent: String? = null,
        val addEvent: String? = null,
        val editEvent: String? = null,
        val deleteEvent: String? = null,
        val saveEvent: String? = null,
        val isEditable: Boolean = false
) {

    companion object {
        fun fromUrl(url: String, nowPageType: ReservationPage?, previousPageType: ReservationPage?): CalendarWebViewPageModel {
            val uri = Uri.parse(url)
            // A URI that is not hierarchical has no query to read, so the default model is
            // returned, with null fields and isEditable false.
            if (!AppUtils.isHierarchicalUri(uri)) {
                return CalendarWebViewPageModel()
            }
            // The fixed add URL maps straight to ReservationAddFromDetail; any other URL takes its
            // page type from the pageType parameter.
            val currentPageType = if (url == "https://schedule.example/add/?enableScheme=1") {
                ReservationPage.ReservationAddFromDetail
            } else {
                ReservationPage.fromPageType(readUriParam(uri, "pageType"))
            }

            // 追加用 URL は固定の追加ページとして扱う
            if (url == "https://schedule.example/add/?enableScheme=1") {
                return CalendarWebViewPageModel(
                        title = ReservationPage.ReservationAddFromDetail.pageTitle,
                        previousPageType = nowPageType,
                        nowPageType = ReservationPage.ReservationAddFromDetail,
                        saveEvent = "yjmail-cal.calendar.submit"
                )
            }

            else if (nowPageType == ReservationPage.ReservationAddFromDetail && currentPageType == ReservationPage.ReservationAdd) {
                // On the detail add page, a URL whose pageType resolves to ReservationAdd keeps
                // the screen there. For example, now AddFromDetail and a parsed Add give
                // nowPageType AddFromDetail, previousPageType AddFromDetail and the fixed submit
                // event.
                return CalendarWebViewPageModel(
                        title = ReservationPage.ReservationAddFromDetail.pageTitle,
                        previousPageType = nowPageType,
                        nowPageType = ReservationPage.ReservationAddFromDetail,
                        saveEvent = "yjmail-cal.calendar.submit"
                )
            }

            else if (nowPageType == ReservationPage.ReservationList && previousPageType == ReservationPage.ReservationAddFromDetail && currentPageType == ReservationPage.ReservationAdd) {
                // 一覧ページの場合は下の URL 解析へ進む
            }

            else if (previousPageType == ReservationPage.ReservationAddFromDetail && currentPageType == ReservationPage.ReservationAdd) {
                // Reached only when the list case above did not match: after leaving the detail
                // add page, an Add URL is again treated as AddFromDetail.
                return CalendarWebViewPageModel(
                        title = ReservationPage.ReservationAddFromDetail.pageTitle,
                        previousPageType = nowPageType,
                        nowPageType = ReservationPage.ReservationAddFromDetail,
                        saveEvent = "yjmail-cal.calendar.submit"
                )
            }
            // Web URLs that matched none of the cases above give an empty model, so only URLs with
            // other schemes are parsed below.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return CalendarWebViewPageModel()
            }

            // For any URL that reaches this point, this resolves to the same value as
            // currentPageType.
            val pageType = ReservationPage.fromPageType(readUriParam(uri, "pageType"))
            val title: String? = readUriParam(uri, "title")

            val customEventGoBack: String? = readUriParam(uri, "customEventGoBack")
            val customEventAdd: String? = readUriParam(uri, "customEventAdd")
            val customEventEdit: String? = readUriParam(uri, "customEventEdit")
            val customEventDelete: String? = readUriParam(uri, "customEventDelete")
            val customEventSubmit: String? = readUriParam(uri, "customEventSubmit")
            // Only the exact string "1" enables editing; "true" or a missing parameter gives
            // false.
            val isEditable = readUriParam(uri, "editable") == "1"

            // previousPageType is always the caller's nowPageType, so the model records the page
            // being left.
            return CalendarWebViewPageModel(
                    title = title,
                    previousPageType = nowPageType,
                    nowPageType = pageType,
                    goBackEvent = customEventGoBack,
                    addEvent = customEventAdd,
                    editEvent = customEventEdit,
                    deleteEvent = customEventDelete,
                    saveEvent = customEventSubmit,
                    isEditable = isEditable
            )
        }

        /**
         * The listed keys return the raw parameter. The title is URL-decoded and, if it equals the
         * list page's name, replaced by that page's display title. Any other key yields an empty
         * string rather than null.
         */
        private fun readUriParam(uri: Uri, key: String): String? {
            var param = UriUtils.getParam(uri, key)
            when (key) {
                "customEventEdit", "customEventDelete", "customEventGoBack", "customEventSubmit",
                "pageType", "editable", "customEventAdd" -> return param
                "title" -> {
                    param = AppUtils.urlDecode(param)
                    if (param == ReservationPage.ReservationList.pageName) {
                        param = ReservationPage.ReservationList.pageTitle
                    }
                    return param
                }
            }
            return ""
        }
    }
}

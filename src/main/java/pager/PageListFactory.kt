package pager

import app.briletra.names.UiPageList
import app.recommend.BrileTraStatusList
import app.settings.BaseDialogFragment
import app.settings.BrileTraFragment
import app.settings.BrileTraFragment2
import app.settings.BrileTraFragment4
import app.settings.BrileTraFragment5
import app.settings.BrileTraFragment6
import app.settings.BrileTraIntroductionFragment

/**
 * Builds the pages of the recommended-settings flow from the account's setting status: the first
 * step and the introduction always come first and the finish page last; in between, one page for
 * each consent feature (Gmail, smart category, calendar) that is not enabled yet.
 */
object PageListFactory {

    @JvmStatic
    fun create(statusList: BrileTraStatusList): UiPageList {
        val pages = mutableListOf<BaseDialogFragment>(
            BrileTraFragment5(),
            BrileTraIntroductionFragment(),
        )
        if (!statusList.isGmailEnabled()) {
            pages.add(BrileTraFragment2())
        }
        if (!statusList.isSmartCategoryEnabled()) {
            pages.add(BrileTraFragment4())
        }
        if (!statusList.isCollaborationCalendarEnabled()) {
            pages.add(BrileTraFragment())
        }
        pages.add(BrileTraFragment6())
        return UiPageList(pages)
    }
}

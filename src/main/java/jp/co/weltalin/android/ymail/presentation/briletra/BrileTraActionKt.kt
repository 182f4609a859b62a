package jp.co.weltalin.android.ymail.presentation.briletra

import app.recommend.BrileTraTab

/**
 * Only FirstConfirm yields CloseAction; with no else branch, a new tab must be mapped to compile.
 */
fun BrileTraTab.toBrileTraAction(): BrileTraAction {
    return when(this) {
        BrileTraTab.FirstRecommend,
        BrileTraTab.RepeatNoNewService,
        BrileTraTab.RepeatSmartCategory,
        BrileTraTab.RepeatGmailCalendar -> BrileTraAction.DismissAction
        BrileTraTab.FirstConfirm -> BrileTraAction.CloseAction
    }
}

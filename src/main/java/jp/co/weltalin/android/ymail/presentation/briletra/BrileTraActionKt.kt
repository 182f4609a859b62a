package jp.co.weltalin.android.ymail.presentation.briletra

import app.recommend.BrileTraTab

/**
 * Only TabB yields CloseAction; with no else branch, a new tab must be mapped to compile.
 */
fun BrileTraTab.toBrileTraAction(): BrileTraAction {
    return when(this) {
        BrileTraTab.TabA,
        BrileTraTab.TabC,
        BrileTraTab.TabD,
        BrileTraTab.TabE -> BrileTraAction.DismissAction
        BrileTraTab.TabB -> BrileTraAction.CloseAction
    }
}

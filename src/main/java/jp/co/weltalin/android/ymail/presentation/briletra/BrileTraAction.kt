package jp.co.weltalin.android.ymail.presentation.briletra

import theme.UiTheme

/**
 * Theme and Execute both carry a UiTheme; CloseAction and DismissAction carry nothing.
 */
sealed interface BrileTraAction {

    data class Theme(
        val uiTheme: UiTheme
    ) : BrileTraAction

    data class Execute(
        val uiTheme: UiTheme
    ) : BrileTraAction

    object CloseAction : BrileTraAction

    object DismissAction : BrileTraAction
}

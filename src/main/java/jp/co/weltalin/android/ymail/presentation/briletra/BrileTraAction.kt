package jp.co.weltalin.android.ymail.presentation.briletra

import app.briletra.names.ThemeOption

/**
 * ThemeAction and ExecuteAction both carry a ThemeOption; CloseAction and DismissAction carry nothing.
 */
sealed interface BrileTraAction {

    data class ThemeAction(
        val uiTheme: ThemeOption
    ) : BrileTraAction

    data class ExecuteAction(
        val uiTheme: ThemeOption
    ) : BrileTraAction

    object CloseAction : BrileTraAction

    object DismissAction : BrileTraAction
}

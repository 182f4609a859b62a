package jp.co.weltalin.android.ymail.presentation.briletra

import names.RecommendSettingNames

/**
 * Theme and Execute both carry a RecommendSettingNames; CloseAction and DismissAction carry nothing.
 */
sealed interface BrileTraAction {

    data class Theme(
        val uiTheme: RecommendSettingNames
    ) : BrileTraAction

    data class Execute(
        val uiTheme: RecommendSettingNames
    ) : BrileTraAction

    object CloseAction : BrileTraAction

    object DismissAction : BrileTraAction
}

package listener

import jp.co.weltalin.android.ymail.log.Screen

/**
 * Shows the collaboration register dialog once its URL is known.
 */
interface CollaborationCallback {
    /**
     * @param url the page the dialog opens, or null when the experiment gives none
     * @param patternId the experiment pattern the dialog belongs to
     * @param isRepop true when the dialog is shown again after it was dismissed
     * @param screen the screen the dialog is shown on
     */
    fun onShowRegisterDialog(url: String?, patternId: String?, isRepop: Boolean, screen: Screen)
}

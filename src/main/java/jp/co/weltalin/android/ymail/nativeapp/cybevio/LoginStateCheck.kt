/*
 * Returns at the first of two checks that reports true, and starts observing accounts only when
 * both are false.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio

internal suspend fun loginStateCheck(fragment: StartFragment) {
    if (fragment.showBlockingNoticeOf()) {
        return
    }
    if (fragment.canNavigateByLoginState()) {
        return
    }
    fragment.observeAccountsOf()
}

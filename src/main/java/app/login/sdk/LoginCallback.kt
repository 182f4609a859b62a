/*
 * Declares callbacks through which a login flow reports its outcome and hides loading.
 */
package app.login.sdk

import jp.co.weltalin.cybevio.sso.YJLoginException

interface LoginCallback {
    fun onAccountSelected(yid: String?)

    fun onCancel2()

    fun onLoginError(error: YJLoginException?)

    fun onLoginComplete()

    fun onHideLoading()
}

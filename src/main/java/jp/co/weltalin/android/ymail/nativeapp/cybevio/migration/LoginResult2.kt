/*
 * Models an SSO login outcome: no result, or success or failure carrying the SSOLoginTypeDetail.
 */
package jp.co.weltalin.android.ymail.nativeapp.cybevio.migration

import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail

sealed class LoginResult2 {
    object Empty : LoginResult2()
    data class Success(val loginType: SSOLoginTypeDetail) : LoginResult2()
    data class Failure(val loginType: SSOLoginTypeDetail) : LoginResult2()
}

/*
 * Japanese titles for the FIDO error dialogs: registration failed, credential unreadable,
 * biometric sign-in failed, and network error.
 */
package jp.co.weltalin.cybevio.sso.fido

enum class ErrorDialogTitle(val title: String) {
    REGISTER_ERROR("登録できませんでした"),
    READ_CREDENTIAL_ERROR("認証情報が読み取れませんでした"),
    SIGN_ERROR("生体認証に失敗しました"),
    NETWORK_ERROR("ネットワークエラー");
}

/*
 * Lists each way a FIDO sign-in can fail, each paired with a short English message.
 * FidoSignException passes that message to Exception and offers checks that group the values, for
 * example NOT_AVAILABLE_ERROR and NOT_LOGGED_IN_ERROR both count as availability errors. The
 * activity builds LIFECYCLE_ERROR itself when a result reaches a recreated instance.
 */
package jp.co.weltalin.cybevio.sso.fido

/**
 * Manage FIDO login errors.
 * @property message Error message
 */
enum class FidoSignError(val message: String) {
    /** FIDO端末非対応 */
    NOT_AVAILABLE_ERROR("not available error"),

    /** ログインしていない */
    NOT_LOGGED_IN_ERROR("not logged in error"),

    /** セッションエラー */
    FETCH_SESSION_ERROR("fetch session error"),

    /** 認証チャレンジの取得エラー */
    FETCH_ASSERTION_OPTIONS_ERROR("fetch assertion options error"),

    /** FIDOクレデンシャルの取得エラー */
    NOT_FOUND_KEYID_ERROR("not found keyId error"),

    /** 認証チャレンジの解析エラー */
    PARSE_ASSERTION_OPTIONS_ERROR("parse assertion options error"),

    /** Pending Intentの生成エラー */
    ISSUE_PENDING_INTENT_ERROR("issue pending intent error"),

    /** ユーザーの認証操作キャンセル　*/
    SIGN_RESULT_CANCELED("sign result canceled"),

    /** 認証時にエラーが発生 **/
    SIGN_CONSTRAINT_ERROR("sign constraint error"),

    /**
     * When the activity's handleError receives this value, it records the current time through
     * FidoUtil.updateFidoLogTimes; no other value does.
     */
    SIGN_NOT_ALLOWED_ERROR("sign not allowed error"),

    /** 認証の有効期限切れ*/
    SIGN_TIMEOUT_ERROR("sign timeout error"),

    /** Cookieの入手エラー */
    INVALID_COOKIE_ERROR("invalid cookie error"),

    /** 認証のレスポンス通信エラー */
    REQUEST_ASSERTION_RESULT_ERROR("request assertion result error"),

    /** 認証結果のアンチスームエラー */
    LIMIT_ANTISM_OVER_ERROR("limit antism over error"),

    /** 端末からキャンセルされた */
    SIGN_CANCEL_ERROR("sign cancel error"),

    /** Activityライフサイクルエラー */
    LIFECYCLE_ERROR("activity lifecycle error"),

    /** システムエラー */
    SYSTEM_ERROR("system error"),
}

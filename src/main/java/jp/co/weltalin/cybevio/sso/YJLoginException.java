/*
 * Login failure carrying an error code and its description; the message joins them as "code:
 * description", so a null description shows up as the text null.
 */
package jp.co.weltalin.cybevio.sso;

/**
 * ログイン処理のエラー. errorCode は "interaction_required" などサーバ/SDKのエラーコード.
 */
public class YJLoginException extends Exception {

    private final String errorCode;

    private final String errorDescription;

    public YJLoginException(String errorCode, String errorDescription) {
        super(errorCode + ": " + errorDescription);
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}

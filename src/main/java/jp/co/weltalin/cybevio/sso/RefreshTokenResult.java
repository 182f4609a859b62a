/*
 * Wraps the integer result code of a token refresh. isOk matches only SUCCESS and isExpired
 * matches only EXPIRED_ERROR, so every other code gives false from both.
 */
package jp.co.weltalin.cybevio.sso;

public class RefreshTokenResult {

    public static final int SUCCESS = 0;
    public static final int EXPIRED_ERROR = 10; // 有効期限切れエラー
    public static final int TOKEN_ERROR = 11;   // トークンエラー
    public static final int UNEXPECTED_ERROR =20;

    private int resultCode;

    public RefreshTokenResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public boolean isOk() {
        return resultCode == SUCCESS;
    }

    public boolean isExpired() {
        return EXPIRED_ERROR == resultCode;
    }
}

/*
 * PublicKeysManager throws this for bad responses, bad keys and keys not yet fetched.
 */
package jp.co.weltalin.cybevio.core.oidc;

/**
 * 公開鍵レスポンスの解析エラー.
 */
public class PublicKeysException extends Exception {

    public PublicKeysException(String message) {
        super(message);
    }
}

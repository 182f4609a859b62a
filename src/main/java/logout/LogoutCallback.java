/*
 * Tells the caller whether a logout finished or failed.
 */
package logout;

/**
 * ログアウト処理の結果を受け取るコールバック
 */
public interface LogoutCallback {

    void onSuccess();

    void onFailure();
}

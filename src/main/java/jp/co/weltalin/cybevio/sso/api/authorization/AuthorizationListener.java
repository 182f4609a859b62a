package jp.co.weltalin.cybevio.sso.api.authorization;

import java.util.EventListener;

/**
 * 認可フロー（認可コード発行）のコールバック
 */
public interface AuthorizationListener extends EventListener {

    /**
     * 認可コード発行に成功した場合の処理と取得した認可コードを渡す
     *
     * @param authorizationCode
     */
    abstract void succeedAuthorization(String authorizationCode);

    /**
     * 認可コード発行に失敗した場合の処理と取得したエラーを渡す
     *
     * @param error 取得できない場合はnull
     */
    abstract void failedAuthorization(String error);

}

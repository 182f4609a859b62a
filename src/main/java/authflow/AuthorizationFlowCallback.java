package authflow;

import jp.co.weltalin.cybevio.sso.api.authorization.AuthorizationResult;

/**
 * Outcome of the authorization page: the parsed result, or the error code it ended with.
 */
public interface AuthorizationFlowCallback {

    void onAuthSuccess(AuthorizationResult authResult);

    void onAuthFailed(String errorCode);
}

package auth;

import android.net.Uri;
import android.text.TextUtils;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.sso.SSOLoginTypeDetail;
import vp.NonceGenerator;

/**
 * The authorization request URI of the login (OpenID Connect Core 1.0, 3.3.2.1) for this app's
 * client id, redirect scheme and scopes. Each URI carries a fresh nonce, which the authorization
 * page's client reads back from it.
 */
public final class AuthorizationUri {

    private static final String ENDPOINT = "https://app-auth.example/cybevio/v2/authorization";

    private AuthorizationUri() {
    }

    public static Uri build(String prompt, SSOLoginTypeDetail loginType) {
        return build(prompt, loginType, null);
    }

    /** An empty prompt is left out; a service URL goes in .done, the page the login returns to. */
    public static Uri build(String prompt, SSOLoginTypeDetail loginType, String serviceUrl) {
        YJLoginManager loginManager = YJLoginManager.getInstance();
        Uri.Builder builder = Uri.parse(ENDPOINT).buildUpon()
                .appendQueryParameter("response_type", "code id_token")
                .appendQueryParameter("client_id", loginManager.getClientId())
                .appendQueryParameter("redirect_uri", loginManager.getCustomUriScheme())
                .appendQueryParameter("scope", loginManager.getScope())
                .appendQueryParameter("nonce", NonceGenerator.generateNonce())
                .appendQueryParameter("login_type", loginType.getValue());
        if (!TextUtils.isEmpty(prompt)) {
            builder.appendQueryParameter("prompt", prompt);
        }
        if (!TextUtils.isEmpty(serviceUrl)) {
            builder.appendQueryParameter(".done", serviceUrl);
        }
        return builder.build();
    }
}

package oauth;

import android.net.Uri;
import android.text.TextUtils;

import auth.idtoken.IdToken;
import jp.co.weltalin.cybevio.core.oauth2.AuthorizationException;

/**
 * The redirect that ends an authorization request. Its parameters come in the fragment (hybrid
 * flow) or, failing that, in the query.
 */
public class AuthorizationResponse {

    private final String code;
    private final String idToken;
    private final String serviceUrl;

    /**
     * Throws when the redirect does not go to expectedRedirectUri, carries an error, lacks the code,
     * or its ID token answers another nonce than expectedNonce (when one is given).
     */
    public AuthorizationResponse(Uri uri, String expectedRedirectUri, String expectedNonce) throws AuthorizationException {
        if (uri == null || expectedRedirectUri == null || !uri.toString().startsWith(expectedRedirectUri)) {
            throw new AuthorizationException("invalid_redirect_uri", "redirect uri does not match.");
        }
        Uri params = parameters(uri);
        String error = params.getQueryParameter("error");
        if (error != null) {
            throw new AuthorizationException(error, params.getQueryParameter("error_description"));
        }
        code = params.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            throw new AuthorizationException("invalid_response", "code is missing.");
        }
        idToken = params.getQueryParameter("id_token");
        if (expectedNonce != null && idToken != null
                && !expectedNonce.equals(new IdToken(idToken).getNonce())) {
            throw new AuthorizationException("invalid_nonce", "nonce does not match.");
        }
        serviceUrl = params.getQueryParameter("service_url");
    }

    /** A URI whose query holds the response parameters. */
    private static Uri parameters(Uri uri) {
        String fragment = uri.getEncodedFragment();
        if (!TextUtils.isEmpty(fragment)) {
            return Uri.parse("?" + fragment);
        }
        return uri.isHierarchical() ? uri : Uri.parse("?" + uri.getEncodedSchemeSpecificPart());
    }

    public String getCode() {
        return code;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }
}

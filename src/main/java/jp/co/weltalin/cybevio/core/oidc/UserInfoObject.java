package jp.co.weltalin.cybevio.core.oidc;

import org.json.JSONObject;

/**
 * The claims a UserInfo endpoint returned (OpenID Connect Core 1.0, section 5.3.2).
 */
public class UserInfoObject {

    private final JSONObject claims;

    public UserInfoObject(JSONObject claims) {
        this.claims = claims;
    }

    /** The sub claim: the user the claims belong to. */
    public String getUserId() {
        return claims.optString("sub", null);
    }

    /** Any other claim as text, or null when the endpoint did not send it. */
    public String getClaim(String name) {
        return claims.has(name) ? claims.optString(name) : null;
    }
}

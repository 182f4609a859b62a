/*
 * Decodes the middle part of a three-part, dot-separated token into claim fields and keeps the
 * whole JSON object for toString. The constructor does all the work: it splits the string,
 * base64url-decodes the payload, reads each claim with defaults and stores them through the
 * setters. Any malformed input leaves as an IdTokenException that is thrown without a checked
 * declaration. getOidcVersion derives a version number from the stored issuer.
 */
package auth.idtoken;

import android.util.Base64;

import jp.co.weltalin.cybevio.core.oidc.idtoken.IdTokenException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdToken {

    private String issuer;

    private String subject;

    private String audience;

    private String nonce;

    private String amr;

    private String accessTokenHash;

    private String codeHash;

    private String userId;

    private String alias;

    private long expiration;

    private long issuedAt;

    private long authTime;

    private JSONObject payload;

    public IdToken(String idToken) {
        try {
            // ID TokenをJSONにデコードし各フィールドに格納する
            String[] parts = idToken.split("\\.", 0);
            // split with limit 0 drops trailing empty parts, so "a.b." yields two parts and is
            // rejected here, as is any token with more than two dots.
            if (parts.length != 3) {
                throw new IdTokenException("Invalid ID Token.", "");
            }

            String payload;
            try {
                // Base64.decode throws IllegalArgumentException on bad input; the catch below
                // turns it, like any JSON error, into an IdTokenException.
                payload = new String(Base64.decode(parts[1], Base64.URL_SAFE));
                JSONObject json = new JSONObject(payload);

                String iss = json.optString("iss");
                String sub = json.optString("sub");
                // aud may be a single string or an array. For an array only the first element is
                // kept, and an empty array throws JSONException. Any other type leaves the empty
                // default.
                String aud = "";
                Object audObj = json.opt("aud");
                if (audObj != null) {
                    if (audObj instanceof String) {
                        aud = (String) audObj;
                    } else if (audObj instanceof JSONArray) {
                        aud = ((JSONArray) audObj).getString(0);
                    }
                }
                String nonce = json.optString("nonce");
                String amr = "";
                // optJSONArray returns null for a missing or non-array amr, which leaves amr
                // empty; otherwise only the first entry is stored.
                if (json.optJSONArray("amr") != null) {
                    amr = json.optJSONArray("amr").getString(0);
                }
                String atHash = json.optString("at_hash");
                String cHash = json.optString("c_hash");
                // optString returns an empty string for a missing key, so the user id falls back
                // from "yid" to "user_id", and the alias also falls back to "user_id".
                String userId = json.optString("yid");
                if ("".equals(userId)) {
                    userId = json.optString("user_id");
                }
                String alias = json.optString("alias");
                if ("".equals(alias)) {
                    alias = json.optString("user_id");
                }

                // optLong yields 0 for a missing exp or iat, and auth_time defaults to 0
                // explicitly, so a token without auth_time reports an authentication time of zero.
                Long exp = json.optLong("exp");
                Long iat = json.optLong("iat");
                Long auth_time = json.optLong("auth_time", 0);

                setIssuer(iss);
                setSubject(sub);
                setAudience(aud);
                setNonce(nonce);
                setAmr(amr);
                setAccessTokenHash(atHash);
                setCodeHash(cHash);
                setUserId(userId);
                setAlias(alias);
                setExpiration(exp);
                setIssuedAt(iat);
                setAuthTime(auth_time);
                setPayload(json);
            } catch (JSONException | IllegalArgumentException e) {
                throw new IdTokenException("Invalid ID Token.", e.getMessage());
            }
        } catch (IdTokenException e) {
            // 検査例外を宣言せずに呼び出し元へ送出する
            throw sneakyThrow(e);
        }
    }

    public String getAlias() {
        return alias;
    }

    public String getAccessTokenHash() {
        return accessTokenHash;
    }

    public String getAudience() {
        return audience;
    }

    public long getAuthTime() {
        return authTime;
    }

    public String getCodeHash() {
        return codeHash;
    }

    public long getExpiration() {
        return expiration;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public String getIssuer() {

        return issuer;
    }

    public String getNonce() {
        return nonce;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns 2 only on an exact match with the fixed issuer string; any other issuer, including
     * an empty one, maps to 1.
     */
    public int getOidcVersion() {
        if ("https://yjapp.auth.login.weltalin.co.jp/cybevio/v2".equals(issuer)) {
            return 2;
        } else {
            return 1;
        }
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setAmr(String amr) {
        this.amr = amr;
    }

    public void setAccessTokenHash(String accessTokenHash) {
        this.accessTokenHash = accessTokenHash;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setAuthTime(long authTime) {
        this.authTime = authTime;
    }

    public void setCodeHash(String codeHash) {

        this.codeHash = codeHash;
    }

    public void setExpiration(long expiration) {

        this.expiration = expiration;
    }

    public void setIssuedAt(long issuedAt) {

        this.issuedAt = issuedAt;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setPayload(JSONObject payload) {
        this.payload = payload;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The constructor sets payload before it returns, so this prints the decoded claims JSON.
        return this.payload.toString();
    }

    /**
     * The unchecked cast to the inferred type T lets a checked exception leave without a throws
     * clause. The RuntimeException return type exists only so that callers can write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Immutable holder of a token, its expiry and optional refresh and ID tokens. The shorter
 * constructors chain to the four-argument one and pass null for the values they omit.
 */
package jp.co.weltalin.cybevio.core.oauth2;

/**
 * 保存されたアクセストークン. expiration は有効期限の時刻(秒). リフレッシュトークンは無い場合 null.
 * A token fresh from the token endpoint also carries the ID token issued with it.
 */
public class AccessToken {

    private final String token;

    /**
     * In seconds, the same unit as TimeSource.now(), so the two compare directly.
     */
    private final long expiration;

    private final String refreshToken;

    private final String idToken;

    public AccessToken(String token, long expiration) {
        this(token, expiration, null);
    }

    public AccessToken(String token, long expiration, String refreshToken) {
        this(token, expiration, refreshToken, null);
    }

    public AccessToken(String token, long expiration, String refreshToken, String idToken) {
        this.token = token;
        this.expiration = expiration;
        this.refreshToken = refreshToken;
        this.idToken = idToken;
    }

    public String getToken() {
        return token;
    }

    public long getExpiration() {
        return expiration;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getIdToken() {
        return idToken;
    }
}

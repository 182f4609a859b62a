package jp.co.weltalin.cybevio.core.oauth2;

/**
 * 保存されたアクセストークン. expiration は有効期限の時刻(秒). リフレッシュトークンは無い場合 null.
 */
public class AccessToken {

    private final String token;

    private final long expiration;

    private final String refreshToken;

    public AccessToken(String token, long expiration) {
        this(token, expiration, null);
    }

    public AccessToken(String token, long expiration, String refreshToken) {
        this.token = token;
        this.expiration = expiration;
        this.refreshToken = refreshToken;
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
}

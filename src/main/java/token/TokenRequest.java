package token;

import android.content.Context;
import android.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;
import jp.co.weltalin.cybevio.core.oauth2.AccessToken;
import jp.co.weltalin.cybevio.core.oauth2.RefreshTokenException;
import jp.co.weltalin.cybevio.core.util.TimeSource;

/**
 * A refresh_token grant (RFC 6749, section 6) against the token endpoint. execute runs the request
 * on the calling thread; afterwards getAccessToken holds the new token and getIssueTime the time
 * of the response in seconds.
 */
public class TokenRequest {

    private final Context context;
    private final String endpoint;
    private final String refreshToken;
    private final String clientId;
    private final String sdkVersion;

    private AccessToken accessToken;
    private long issueTime;

    public TokenRequest(Context context, String endpoint, String refreshToken, String clientId, String sdkVersion) {
        this.context = context;
        this.endpoint = endpoint;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * A transport failure, a non-200 answer or a body without access_token ends in
     * RefreshTokenException carrying the endpoint's error and error_description when it sent them.
     */
    public void execute() throws RefreshTokenException {
        HttpParameters parameters = new HttpParameters();
        parameters.put("grant_type", "refresh_token");
        parameters.put("refresh_token", refreshToken);
        parameters.put("client_id", clientId);
        parameters.put("sdk", sdkVersion);

        HttpHeaders headers = new HttpHeaders();
        headers.put("User-Agent", WebSettings.getDefaultUserAgent(context));

        HttpClient client = new HttpClient();
        try {
            client.post(endpoint, parameters, headers);
        } catch (IOException e) {
            throw new RefreshTokenException("network_error", String.valueOf(e.getMessage()), null);
        }
        issueTime = TimeSource.now();

        JSONObject json;
        try {
            json = new JSONObject(client.getBody() == null ? "{}" : client.getBody());
        } catch (JSONException e) {
            throw new RefreshTokenException("invalid_response", "response is not JSON", null);
        }
        String token = json.optString("access_token", "");
        if (client.getStatusCode() != 200 || token.isEmpty()) {
            throw new RefreshTokenException(json.optString("error", "invalid_response"),
                    json.optString("error_description", "HTTP " + client.getStatusCode()), null);
        }
        // expires_in is relative; the stored expiry is absolute. A missing refresh_token means
        // the old one stays valid.
        long expiration = issueTime + json.optLong("expires_in", 0L);
        String newRefreshToken = json.optString("refresh_token", refreshToken);
        String idToken = json.has("id_token") ? json.optString("id_token") : null;
        accessToken = new AccessToken(token, expiration, newRefreshToken, idToken);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public long getIssueTime() {
        return issueTime;
    }
}

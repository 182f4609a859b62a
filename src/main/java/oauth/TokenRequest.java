package oauth;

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

/**
 * An authorization_code grant (RFC 6749, section 4.1.3) against the token endpoint. send runs the
 * request on the calling thread; afterwards getToken holds the tokens, its expiration being the
 * relative expires_in of the answer (the caller makes it absolute).
 */
public class TokenRequest {

    private final Context context;
    private final String endpoint;
    private final String code;
    private final String redirectUri;
    private final String clientId;
    private final String sdkVersion;

    private AccessToken token;

    public TokenRequest(Context context, String endpoint, String code, String redirectUri, String clientId,
            String selectedYid, String sdkVersion) {
        this.context = context;
        this.endpoint = endpoint;
        this.code = code;
        this.redirectUri = redirectUri;
        this.clientId = clientId;
        this.sdkVersion = sdkVersion;
    }

    /**
     * A transport failure, a non-200 answer or a body without access_token ends in
     * RefreshTokenException carrying the endpoint's error and error_description when it sent them.
     */
    public void send() throws RefreshTokenException {
        HttpParameters parameters = new HttpParameters();
        parameters.put("grant_type", "authorization_code");
        parameters.put("code", code);
        parameters.put("redirect_uri", redirectUri);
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

        JSONObject json;
        try {
            json = new JSONObject(client.getBody() == null ? "{}" : client.getBody());
        } catch (JSONException e) {
            throw new RefreshTokenException("invalid_response", "response is not JSON", null);
        }
        String accessToken = json.optString("access_token", "");
        if (client.getStatusCode() != 200 || accessToken.isEmpty()) {
            throw new RefreshTokenException(json.optString("error", "invalid_response"),
                    json.optString("error_description", "HTTP " + client.getStatusCode()), null);
        }
        String idToken = json.has("id_token") ? json.optString("id_token") : null;
        token = new AccessToken(accessToken, json.optLong("expires_in", 0L),
                json.optString("refresh_token", null), idToken);
    }

    public AccessToken getToken() {
        return token;
    }
}

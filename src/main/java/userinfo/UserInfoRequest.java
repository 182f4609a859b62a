/*
 * Sends a GET with the access token as a bearer Authorization header and the default WebView user
 * agent, and turns a 200 JSON answer into a UserInfoObject. The constructor sets no endpoint, so
 * execute uses whatever setEndpoint last stored.
 */
package userinfo;

import android.content.Context;
import android.webkit.WebSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.oidc.UserInfoObject;
import jp.co.weltalin.cybevio.core.util.CybeVioLogger;

/**
 * A UserInfo request with a bearer access token (OpenID Connect Core 1.0, section 5.3), run on the
 * calling thread.
 */
public class UserInfoRequest {

    private static final String TAG = UserInfoRequest.class.getSimpleName();

    private final Context context;
    private final String accessToken;
    private String endpoint;

    public UserInfoRequest(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    /** The claims, or null when the request fails or the answer is not a 200 with JSON. */
    public UserInfoObject execute() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("Authorization", "Bearer " + accessToken);
        headers.put("User-Agent", WebSettings.getDefaultUserAgent(context));
        HttpClient client = new HttpClient();
        try {
            client.get(endpoint, null, headers);
            // A non-200 status or a missing body is logged with the status and ends in null, not
            // an exception.
            if (client.getStatusCode() != 200 || client.getBody() == null) {
                CybeVioLogger.error(TAG, "UserInfo request failed. status=" + client.getStatusCode());
                return null;
            }
            return new UserInfoObject(new JSONObject(client.getBody()));
        } catch (IOException | JSONException e) {
            CybeVioLogger.error(TAG, "UserInfo request failed. " + e.getMessage());
            return null;
        }
    }
}

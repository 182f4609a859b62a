package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK configuration served by the remote configuration endpoint: its JSON object and the
 * time (epoch milliseconds) until which it may be used, expireSpan after it was fetched.
 */
public class RemoteConfiguration {

    private final JSONObject values;

    private final long expiresAt;

    public RemoteConfiguration(String json, int expireSpan) throws JSONException {
        this.values = new JSONObject(json);
        this.expiresAt = System.currentTimeMillis() + expireSpan;
    }
}

/*
 * Fetches a remote configuration with one GET that carries the client id, the SDK version and the
 * OS, then keeps the parsed result together with an expiry span. getConfiguration returns null
 * until a fetchConfiguration call has succeeded. A network error, a status other than 200, or
 * unparsable JSON each become a RemoteConfigurationException, and any configuration stored earlier
 * stays in place.
 */
package jp.co.weltalin.cybevio.sso.api.remoteconfiguration;

import java.io.IOException;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;

import logging.Logger;

import org.json.JSONException;

public class RemoteConfigurationClient {

    private static final String TAG = "b";
    private String endpointUrl;
    private RemoteConfiguration configuration;
    private HttpClient httpClient;
    private String clientId;

    public RemoteConfigurationClient(String endpointUrl, String clientId) {
        this.endpointUrl = endpointUrl;
        this.clientId = clientId;
        httpClient = new HttpClient();
    }

    public void fetchConfiguration() throws RemoteConfigurationException {

        HttpParameters httpParams = new HttpParameters();
        httpParams.put("client_id", clientId);
        httpParams.put("sdk_version", YJLoginManager.getVersion());
        httpParams.put("os", "Android");

        HttpHeaders headers = new HttpHeaders();
        try {
            httpClient.get(endpointUrl, httpParams, headers);
        } catch (IOException e) {
            Logger.error(TAG, "network error has occurred.");
            throw new RemoteConfigurationException("network_error", "network error has occurred");
        }

        int httpStatus = httpClient.getStatusCode();
        // Only exactly 200 is accepted, so a 204 or an unfollowed redirect also fails.
        if (httpStatus != 200) {
            Logger.error(TAG, "An unexpected error has occurred.");
            throw new RemoteConfigurationException("remote_configuration_error", "An unexpected error has occurred");
        }

        Integer maxAge = httpClient.getHeaders().getMaxAge();
        int expireSpan;
        if (maxAge == null) {
            // Without a max-age header the span defaults to 900000 ms, which is 15 minutes.
            expireSpan = 900000;
        } else {
            // max-age is in seconds, so, for example, max-age=300 becomes 300000 ms.
            expireSpan = maxAge * 1000;
        }

        String configJson = httpClient.getBody();
        try {
            // The configuration field is replaced only when parsing succeeds.
            configuration = new RemoteConfiguration(configJson, expireSpan);
        } catch (JSONException e) {
            Logger.error(TAG, "JSON parse error has occurred.");
            throw new RemoteConfigurationException("remote_configuration_error", "An unexpected error has occurred");
        }
    }

    public RemoteConfiguration getConfiguration() {
        return configuration;
    }
}

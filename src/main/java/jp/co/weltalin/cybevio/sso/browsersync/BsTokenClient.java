/*
 * Requests a one-time browser sync token from a fixed endpoint with a single POST. The POST
 * carries the value from getRefreshToken as id_token, the caller's nonce and the stored snonce.
 * getToken returns null until fetchToken has succeeded. Each failure is thrown as a
 * BsTokenClientException whose message names the cause. The status and body of the last request
 * are kept in fields.
 */
package jp.co.weltalin.cybevio.sso.browsersync;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import jp.co.weltalin.cybevio.YJLoginManager;
import jp.co.weltalin.cybevio.core.http.HttpClient;
import jp.co.weltalin.cybevio.core.http.HttpHeaders;
import jp.co.weltalin.cybevio.core.http.HttpParameters;

import org.json.JSONException;
import org.json.JSONObject;

import auth.storage.DataStorage;

public class BsTokenClient {
    private HttpClient httpClient;
    private String nonce;
    private String responseBody;
    private int httpStatus;
    private String token;
    private Context context;
    private String tokenUrl;

    BsTokenClient(Context context, String nonce) {
        this.context = context.getApplicationContext();
        // -1 marks that no request has been made yet.
        this.httpStatus = -1;
        this.responseBody = null;
        this.token = null;
        this.nonce = nonce;
        this.httpClient = new HttpClient();
        this.tokenUrl = "https://auth.login.weltalin.co.jp/browsersync/v1/token";
    }

    String getToken() {
        return token;
    }

    public void fetchToken() throws BsTokenClientException {
        HttpParameters httpParams = new HttpParameters();
        HttpHeaders headers = new HttpHeaders();

        YJLoginManager manager = YJLoginManager.getInstance();
        DataStorage dataStorage = DataStorage.getInstance();

        // The value sent as id_token comes from getRefreshToken.
        String idToken = manager.getRefreshToken(context);
        String snonce = dataStorage.getSnonce(context);

        // ID Token Check
        if (TextUtils.isEmpty(idToken)) {
            // An empty or missing token or snonce fails before any network call is made.
            throw new BsTokenClientException("Id Token is null. Please Login.");
        }

        // SNonce Check
        if (TextUtils.isEmpty(snonce)) {
            throw new BsTokenClientException("Snonce is null.");
        }

        httpParams.put("id_token", idToken);
        httpParams.put("nonce", nonce);
        httpParams.put("snonce", snonce);

        try {
            httpClient.post(tokenUrl, httpParams, headers);
        } catch (IOException exception) {
            throw new BsTokenClientException("Network IO Exception.");
        }

        httpStatus = httpClient.getStatusCode();
        responseBody = httpClient.getBody();

        // 200 parses the token, 500 and above is a server error, and anything below 400 other than
        // 200 (such as 204 or 302) is unknown. The 400–499 range reads error.code; for example, a
        // 401 body {"error":{"code":"x"}} gives "Status code error. error code is x".
        if (httpStatus == 200) {
            //success
            try {
                JSONObject responseJson = new JSONObject(responseBody);
                // getString throws when "token" is absent, so that case becomes the JSON format
                // error. An empty token passes here, but BsTokenTask treats it as a failure.
                token = responseJson.getString("token");
            } catch (JSONException exception) {
                throw new BsTokenClientException("JSON Format Error.");
            }
        } else if (httpStatus >= 500) {
            //error
            throw new BsTokenClientException("Server Error.");
        } else if (httpStatus < 400) {
            //error
            throw new BsTokenClientException("Unknown Error.");
        } else {
            //error
            try {
                // A 4xx body that is not JSON or has no error.code ends as "Client Error. JSON
                // Format Error."
                String errorCode = new JSONObject(responseBody).getJSONObject("error").getString("code");
                throw new BsTokenClientException("Status code error. error code is " + errorCode);
            } catch (JSONException exception) {
                throw new BsTokenClientException("Client Error. JSON Format Error.");
            }
        }
    }
}

/*
 * fetch must succeed before getPublicKey can be used; until then getPublicKey throws. fetch GETs
 * the key set, stores the response's Date header in seconds as serverTime and keeps the parsed
 * JSON. getPublicKey takes the entry for a kid, drops its PEM marker lines, Base64-decodes the
 * rest and builds an RSA key from the X.509 bytes.
 */
package jp.co.weltalin.cybevio.core.oidc;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import jp.co.weltalin.cybevio.core.api.ApiClientException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IDトークンの署名検証に使う公開鍵を取得する. レスポンスは kid をキー、PEM形式の公開鍵を値とするJSON.
 * レスポンスの Date ヘッダからサーバの現在時刻(秒)を得る.
 */
public class PublicKeysManager {

    private static final String PUBLIC_KEYS_URL = "https://yjapp.auth.login.weltalin.co.jp/cybevio/v2/public-keys";

    private JSONObject keys;

    private long serverTime;

    /**
     * 公開鍵を取得する.
     */
    public void fetch() throws ApiClientException, IOException, PublicKeysException {
        HttpURLConnection connection = (HttpURLConnection) new URL(PUBLIC_KEYS_URL).openConnection();
        try {
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new ApiClientException(status, "Failed to get public keys. status=" + status);
            }
            // getHeaderFieldDate returns the default 0 when the header is missing or cannot be
            // parsed, so 0 means no usable Date.
            long date = connection.getHeaderFieldDate("Date", 0);
            if (date == 0) {
                throw new PublicKeysException("Response has no Date header.");
            }
            // Converts milliseconds to seconds, truncating; for example 5999 ms becomes 5.
            serverTime = date / 1000;
            keys = parse(read(connection.getInputStream()));
        } finally {
            connection.disconnect();
        }
    }

    static JSONObject parse(String body) throws PublicKeysException {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            // The JSONException is not kept as the cause.
            throw new PublicKeysException("Invalid public keys response.");
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The bytes are gathered first and decoded once as UTF-8, so a multibyte character
            // split across two 4096-byte reads stays intact.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * @return 公開鍵取得時のサーバの現在時刻(秒)
     */
    public long getServerTime() {
        return serverTime;
    }

    /**
     * @param keyId IDトークンのヘッダの kid
     * @return 公開鍵. kid に対応する鍵がない場合は null
     */
    public PublicKey getPublicKey(String keyId) throws PublicKeysException {
        if (keys == null) {
            throw new PublicKeysException("Public keys are not fetched.");
        }
        // An unknown kid gives null here, and the caller receives null rather than an exception.
        String pem = keys.optString(keyId, null);
        if (pem == null) {
            return null;
        }
        StringBuilder body = new StringBuilder();
        for (String line : pem.split("\n")) {
            // Lines starting with dashes are the BEGIN and END markers. trim also removes any
            // carriage return left by CRLF line ends.
            if (!line.startsWith("-----")) {
                body.append(line.trim());
            }
        }
        try {
            byte[] der = Base64.decode(body.toString(), Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        } catch (Exception e) {
            throw new PublicKeysException("Invalid public key. kid=" + keyId);
        }
    }
}

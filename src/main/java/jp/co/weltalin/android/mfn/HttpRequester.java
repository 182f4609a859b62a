/*
 * Sends GET and POST requests through HttpURLConnection and returns the response body as a string,
 * or null when no request is made or the exchange fails. Each call opens its own connection and
 * applies the connect timeout and any caller headers. It adds a Connection: close header when
 * MFN.enableKeepAlive is false, then reads either the input stream or, for the listed error codes,
 * the error stream. Success bodies and handled error bodies come back the same way, so a caller
 * receives a server error body as an ordinary string and only the log level differs.
 */
package jp.co.weltalin.android.mfn;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

final class HttpRequester {

    /**
     * Passed straight to setConnectTimeout, so it is in milliseconds and limits only the time to
     * establish the connection; zero means no limit.
     */
    private int connectTimeout;

    /**
     * コンストラクタ。
     *
     * @param connectTimeout HTTP接続のタイムアウト時間
     */
    HttpRequester(final int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * InputStreamを読み込みます。
     *
     * @param inputStream 読み込むInputStream
     * @return 読み込んだ文字列
     * @throws IOException 途中でエラーが発生した場合
     */
    private String readStream(final InputStream inputStream) throws IOException {
        // readLine drops line terminators, so a body "{\n\"a\":1\n}" comes back as "{\"a\":1}".
        // That is harmless for JSON but changes any text whose line breaks matter. The reader is
        // not closed here; the caller's finally closes the underlying stream.
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        String line;
        while ((line = reader.readLine()) != null) {
            builder.append(line);
        }
        return builder.toString();
    }

    /**
     * GET通信を行います。
     *
     * @param url URL
     * @param httpHeaders リクエストに付加するヘッダー(nullでも可)
     * @return 通信レスポンス
     */
    String get(final String url, final Map<String, String> httpHeaders) {
        // Returns null before any connection is opened.
        if (url == null || url.isEmpty()) {
            Log2.warn("\u30ea\u30af\u30a8\u30b9\u30c8\u3092\u4e2d\u6b62\u3057\u307e\u3057\u305f\u3002URL\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093: " + url);
            return null;
        }

        Log2.info("request url=" + url);

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;

        try {
            URL requestUrl = new URL(url);

            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setRequestMethod("GET");

            // タイムアウトを設定します
            urlConnection.setConnectTimeout(connectTimeout);

            // http header
            if (httpHeaders != null) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    Log2.info("http header key=" + entry.getKey() + ",value=" + entry.getValue());
                }
            }

            // Set after the caller's headers so that it overrides any Connection value they
            // passed.
            if (!MFN.enableKeepAlive) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            urlConnection.connect();

            // HTTPレスポンスコードを取得
            int responseCode = urlConnection.getResponseCode();
            Log2.info("responseCode=" + responseCode);
            // Only 200 counts as success for GET. A 400 or 500 returns the error body, and a 403
            // returns it with a different warning. Every other code, including 404, falls through
            // to return null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // レスポンスを読み込みます。
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                String response = readStream(inputStream);
                Log2.info("\u30ea\u30af\u30a8\u30b9\u30c8\u6210\u529f: " + response);
                return response;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST
                    || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                String response = readStream(inputStream);
                Log2.warn("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002API\u30b5\u30fc\u30d0\u304b\u3089\u6b63\u5e38\u306a\u30ec\u30b9\u30dd\u30f3\u30b9\u304c\u5f97\u3089\u308c\u307e\u305b\u3093\u3067\u3057\u305f: " + response);
                return response;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                String response = readStream(inputStream);
                Log2.warn("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u8a2d\u5b9a\u3057\u305fappid\u306b\u9593\u9055\u3044\u304c\u306a\u3044\u304b\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044: " + response);
                return response;
            }
        } catch (IOException e) {
            // An IOException, such as a timeout or a refused connection, is printed, and the
            // method returns null after the finally block.
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the returns inside the try, so the stream is
            // closed and the connection released before the caller gets the string.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * POST通信を行います。
     *
     * @param url URL
     * @param httpHeaders リクエストに付加するヘッダー(nullでも可)
     * @param body リクエストのBodyデータ
     * @return 通信レスポンス
     */
    String post(final String url, final Map<String, String> httpHeaders, final String body) {
        if (url == null || url.isEmpty()) {
            Log2.warn("\u30ea\u30af\u30a8\u30b9\u30c8\u3092\u4e2d\u6b62\u3057\u307e\u3057\u305f\u3002URL\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093: " + url);
            return null;
        }

        Log2.info("request url=" + url);

        // Unlike GET, a body is required here; a null or empty body returns null before any
        // connection is opened.
        if (body == null || body.isEmpty()) {
            Log2.warn("\u30ea\u30af\u30a8\u30b9\u30c8\u3092\u4e2d\u6b62\u3057\u307e\u3057\u305f\u3002\u30ea\u30af\u30a8\u30b9\u30c8\u30dc\u30c7\u30a3\u304c\u6b63\u3057\u304f\u3042\u308a\u307e\u305b\u3093\u3002" + body);
            return null;
        }

        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);

            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            // The length must be the UTF-8 byte count, not the character count: "あい" is 2
            // characters but 6 bytes, and writing a different number of bytes makes the output
            // stream throw IOException. It must also be set before connect().
            urlConnection.setFixedLengthStreamingMode(body.getBytes("UTF-8").length);

            // タイムアウトを設定します
            urlConnection.setConnectTimeout(connectTimeout);

            // set http header
            if (httpHeaders != null) {
                for (Map.Entry<String, String> entry : httpHeaders.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    Log2.info("http header key=" + entry.getKey() + ",value=" + entry.getValue());
                }
            }

            if (!MFN.enableKeepAlive) {
                urlConnection.setRequestProperty("Connection", "close");
            }

            // Called only after every request property is set, because they cannot be changed once
            // connected; getOutputStream below then sends the body.
            urlConnection.connect();

            // write body
            OutputStream outputStream = null;
            try {
                Log2.info("request body=" + body);
                outputStream = new BufferedOutputStream(urlConnection.getOutputStream());
                outputStream.write(body.getBytes("UTF-8"));
                outputStream.flush();
            } catch (IOException e) {
                Log2.warn("\u30ea\u30af\u30a8\u30b9\u30c8\u3092\u4e2d\u6b62\u3057\u307e\u3057\u305f\u3002\u30ea\u30af\u30a8\u30b9\u30c8\u30dc\u30c7\u30a3\u306e\u5909\u63db\u306b\u5931\u6557\u3057\u307e\u3057\u305f", e);
                return null;
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }

            // HTTPレスポンスコードを取得
            int responseCode = urlConnection.getResponseCode();
            Log2.info("responseCode=" + responseCode);
            // POST accepts 200, 202 and 204 as success, and unlike GET it treats 404 as an error
            // whose body is returned.
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_ACCEPTED
                    || responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                // レスポンスを読み込みます。
                inputStream = new BufferedInputStream(urlConnection.getInputStream());
                String response = readStream(inputStream);
                Log2.info("\u30ea\u30af\u30a8\u30b9\u30c8\u6210\u529f: " + response);
                return response;
            } else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST
                    || responseCode == HttpURLConnection.HTTP_NOT_FOUND
                    || responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                String response = readStream(inputStream);
                Log2.warn("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002API\u30b5\u30fc\u30d0\u304b\u3089\u6b63\u5e38\u306a\u30ec\u30b9\u30dd\u30f3\u30b9\u304c\u5f97\u3089\u308c\u307e\u305b\u3093\u3067\u3057\u305f: " + response);
                return response;
            } else if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
                inputStream = new BufferedInputStream(urlConnection.getErrorStream());
                String response = readStream(inputStream);
                Log2.warn("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002\u8a2d\u5b9a\u3057\u305fappid\u306b\u9593\u9055\u3044\u304c\u306a\u3044\u304b\u78ba\u8a8d\u3057\u3066\u304f\u3060\u3055\u3044: " + response);
                return response;
            }

        } catch (IOException e) {
            // After logging, control falls through the finally block to the null return.
            Log2.warn("\u901a\u4fe1\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002", e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // ignore
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}

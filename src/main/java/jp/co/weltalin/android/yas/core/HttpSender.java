/*
 * Posts a UTF-8 request body to a URL with the given headers through HttpURLConnection and returns
 * the HTTP status code, or 0 when no status was read. send sets up the connection, writes the
 * body, reads the status through getResponseCode, and then always closes any response stream and
 * disconnects. Each network or encoding failure is logged and swallowed instead of thrown. The
 * static range checks let callers classify the returned code.
 */
package jp.co.weltalin.android.yas.core;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLException;

/**
 * ログサーバーに対するHTTP通信を行う機能を提供するクラスです。
 */
class HttpSender {

    /**
     * ログの送信を行います。
     *
     * @param url            ログの送信先URL。
     * @param headers        リクエストヘッダー。
     * @param body           リクエストボディ。
     * @return               リクエストのレスポンスコード。取得できなかった場合は0。
     */
    int send(String url, Map<String, String> headers, String body) {
        InputStream in = null;
        HttpURLConnection conn = null;
        // Stays 0 if any step before the status is read throws, so callers see 0 for connection,
        // timeout or TLS failures.
        int responseCode = 0;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            // Fixed-length mode needs the byte count, not the character count: a body "ログ" is 2
            // chars but 6 UTF-8 bytes.
            conn.setFixedLengthStreamingMode(body.getBytes("UTF-8").length);
            // Connecting and reading each time out after 5000 ms, which surfaces as the
            // SocketTimeoutException caught below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            YasLog.debug("送信先url: " + url);
            StringBuilder headerLog = new StringBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // A HashMap allows a null key, but a null key cannot be set as a request property,
                // so it is skipped.
                if (entry.getKey() == null) {
                    continue;
                }
                conn.setRequestProperty(entry.getKey(), entry.getValue());
                headerLog.append("[");
                headerLog.append(entry.getKey());
                headerLog.append("] ");
                // 認証情報はログに出さない
                headerLog.append("Authorization".equalsIgnoreCase(entry.getKey()) ? "***" : entry.getValue());
                headerLog.append("\n");
            }
            YasLog.debug("リクエストヘッダー: " + headerLog);
            YasLog.debug("リクエストボディ: " + body);
            OutputStream out = new BufferedOutputStream(conn.getOutputStream());
            out.write(body.getBytes("UTF-8"));
            // Closing flushes the buffered bytes and ends the request body before the status is
            // requested.
            out.close();
            responseCode = getResponseCode(conn);
            if (responseCode == 202) {
                YasLog.debug("リクエストに成功しました。");
            } else {
                // Any code other than 202 logs a message chosen by range: 500 and up as a server
                // error, 400 to 499 as an invalid request, and anything else, such as 200 or 301,
                // as a general failure.
                YasLog.error(responseCode >= 500 ? "サーバーでエラーが発生しました。" :
                    responseCode >= 400 ? "リクエストが不正です。" : "リクエストに失敗しました。");
            }
            // The response stream is opened only so it can be closed in finally. For error
            // statuses getInputStream throws FileNotFoundException; the status already read is
            // kept and the error stream is closed instead.
            YasLog.debug("ステータスコード: " + responseCode);
            in = new BufferedInputStream(conn.getInputStream());
        } catch (FileNotFoundException e) {
            // エラーレスポンスのストリームを取得し、後で閉じる
            if (conn != null) {
                in = conn.getErrorStream();
            }
        } catch (UnknownHostException e) {
            YasLog.error("データ送信に失敗しました。存在しないサーバーを指定しています。");
            YasLog.logException(e);
        } catch (UnsupportedEncodingException e) {
            YasLog.error("データ送信に失敗しました。サポートしていないエンコーディングが指定されています。");
            YasLog.logException(e);
        } catch (SSLException e) {
            YasLog.error("データ送信に失敗しました。SSL証明書が不正です。");
            YasLog.logException(e);
        } catch (SocketTimeoutException e) {
            YasLog.error("データ送信に失敗しました。タイムアウトが発生しました。");
            YasLog.logException(e);
        } catch (IOException e) {
            YasLog.error("Kirby Beaconへのデータ送信に失敗しました。");
            YasLog.logException(e);
        } finally {
            // Close failures are ignored so that disconnect still runs and the status is still
            // returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return responseCode;
    }

    /**
     * ログの送信に対する成功や失敗の判定を行います。
     *
     * @param responseCode   リクエストのレスポンスコード。
     * @return               成功であればtrue。失敗であればfalse。
     */
    static boolean isSuccess(final int responseCode) {
        // Inclusive 2xx range; the 0 from a failed send is never a success.
        return 200 <= responseCode && responseCode <= 299;
    }

    /**
     * ログの送信に対するクライアントエラー（リクエストの項目に問題がある可能性があるエラー）の判定を行います。
     *
     * @param responseCode   リクエストのレスポンスコード。
     * @return               クライアントエラーのレスポンスコードであればtrue。それ以外は、false。
     */
    static boolean isClientError(final int responseCode) {
        // Inclusive 4xx range, so 408 is true here; YasLogSender excludes 408 itself.
        return 400 <= responseCode && responseCode <= 499;
    }

    /**
     * HttpURLConnectionクラスのgetResponseCodeメソッドを呼び出します。
     *
     * @param conn           リクエストを送信するためのインスタンス。
     * @return               リクエストのレスポンスコード。
     * @throws IOException   入出力エラーが発生しました。
     */
    int getResponseCode(final HttpURLConnection conn) throws IOException {
        // This is an instance method, so a subclass can override how the status is obtained; it
        // may throw the same IOExceptions that send handles.
        return conn.getResponseCode();
    }

}

/*
 * Performs blocking HTTP/1.1 GET, form POST and JSON POST calls through OkHttp and keeps the last
 * response's status, headers, cookies, server date and body in instance fields for the getters to
 * read. Each request method first builds a fresh OkHttpClient via createClient, which reads the
 * current timeout, the static shared interceptor, the per-instance interceptor and the event
 * listener, so the setters must be called before a request to affect it. After the call executes,
 * parseResponse overwrites the response fields from that response, and the getters return whatever
 * the most recent request left there.
 */
package jp.co.weltalin.cybevio.core.http;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.EventListener;


public class HttpClient {
    /**
     * OkHttpClient
     */
    private OkHttpClient client = null;

    /**
     * HTTP接続リクエストの日付
     */
    private long serverDate = 0;

    /**
     * レスポンスのCookie
     */
    private List<String> cookies;

    /**
     * HTTP通信のタイムアウト値(ミリ秒)
     */
    private int timeoutMillis = 30000;

    /**
     * Optional OkHttp EventListener attached to every client built by createClient; null leaves
     * OkHttp's default listener in place.
     */
    private EventListener listener = null;

    /**
     * client用のInterceptor
     */
    private Interceptor interceptor = null;

    /**
     * 共有インターセプタ
     */
    private static Object sharedInterceptor;

    /**
     * Response state filled by parseResponse; it keeps these defaults (0, empty strings, empty
     * headers) until the first request completes.
     */
    private int statusCode = 0;
    private String statusMessage = "";
    private String body = "";
    private HttpHeaders headers = new HttpHeaders();

    public HttpClient() {

    }

    private OkHttpClient createClient() {
        // Redirects are not followed, so a 3xx response comes back as is and its status and
        // Location header land in the fields; the same timeoutMillis value bounds both connecting
        // and each read.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
            // HTTP_1_1 に固定
            .protocols(Arrays.asList(okhttp3.Protocol.HTTP_1_1))
            .followRedirects(false)
            .followSslRedirects(false)
            // タイムアウト
            .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
            // タイムアウト
            .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);

        // 共有Interceptor
        if (sharedInterceptor != null) {
            // The static shared interceptor is added before the per-instance one, so OkHttp runs
            // it first; the cast throws ClassCastException if the stored Object is not an
            // Interceptor.
            builder.addInterceptor((Interceptor) sharedInterceptor);
        }

        // client用のInterceptor
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }

        if (listener != null) {
            builder.eventListener(listener);
        }

        return builder.build();
    }

    /**
     * OkHttpのレスポンスをパースする
     *
     * @param response the response
     */
    private void parseResponse(Response response) throws IOException {
        this.statusMessage = response.message();
        this.statusCode = response.code();
        this.headers = toHttpHeaders(response.headers());
        String date = response.header("date");
        // A missing Date header gives 0, while an unparseable one throws IllegalArgumentException
        // from parseDate after status and headers have already been updated.
        this.serverDate = (date == null) ? 0 : parseDate(date);

        // Headerから Cookieを抽出
        this.cookies = response.headers("Set-Cookie");

        // string() consumes the body; when there is no body the body field keeps the previous
        // request's value instead of being cleared.
        ResponseBody body = response.body();
        if(body != null) {
            this.body = body.string();
        }
    }

    /**
     * {@link Headers} から {@link HttpHeaders} に変換する
     */
    HttpHeaders toHttpHeaders(Headers headers) {
        HttpHeaders convertedHeaders = new HttpHeaders();
        // OkHttp Headers can repeat a name, and get returns only the last value for it, so earlier
        // values of a repeated header are lost in the map.
        for(String name: headers.names()) {
            convertedHeaders.put(name, headers.get(name));
        }

        return convertedHeaders;
    }

    /**
     * レスポンスの中身を取得
     *
     * @return HTTP通信レスポンスのボディー部分
     */
    public String getBody() {
        return body;
    }

    /**
     * クッキーを取得する
     *
     * @return レスポンスのCookie情報
     */
    public List<String> getCookies() {
        return cookies;
    }

    /**
     * HTTP接続リクエストの日付を取得する
     *
     * @return サーバー時刻
     */
    public long getServerDate() {
        return serverDate;
    }

    /**
     * ヘッダーを取得する
     *
     * @return レスポンスヘッダー
     */
    public HttpHeaders getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    /**
     * 日付を取得します
     */
    long parseDate(String date) {
        // Parses RFC 1123 dates in the US locale as GMT and returns seconds since the epoch, not
        // milliseconds; for example "Thu, 01 Jan 1970 00:01:40 GMT" gives 100.
        DateFormat dateFormat = new java.text.SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.setCalendar(new GregorianCalendar());

        try {
            return (dateFormat.parse(date)).getTime() / 1000L;
        } catch(ParseException e) {
            // Parse failures surface as an unchecked IllegalArgumentException wrapping the
            // ParseException.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Appends the parameters to the url as a query string and blocks until the response has been
     * read and parsed into the fields.
     */
    public void get(String url, HttpParameters parameters, HttpHeaders requestHeaders) throws IOException {
        this.client = createClient();

        if(parameters != null) {

            String query = parameters.toQueryString();

            // "?" plus the query is appended only when the query is non-blank. A url that already
            // has a query gets "&" instead.
            url += (query.trim().length() == 0) ? "" : (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }

        // Null requestHeaders become an empty header set; unlike post and postJson, entries here
        // are passed on without filtering out null values.
        Headers headers = requestHeaders == null ? new HttpHeaders().toHeaders() : requestHeaders.toHeaders();

        Request request = new Request.Builder()
            .url(url)
            .headers(headers)
            .build();

        // try-with-resources closes the response only after parseResponse has read the body.
        try (Response response = client.newCall(request).execute()) {
            parseResponse(response);
        }
    }

    /**
     * Sends the parameters as a form-urlencoded body, leaving out entries whose value is null;
     * with null or empty parameters an empty form is still POSTed.
     */
    public void post(String url, HttpParameters parameters, HttpHeaders requestHeaders) throws IOException {
        this.client = createClient();

        FormBody.Builder formBuilder = new FormBody.Builder();
        if(parameters != null) {
            for(String key : parameters.keySet()) {
                String value = parameters.get(key);
                if(value == null) {
                    continue;
                }
                formBuilder.add(key, value);
            }
        }

        // requestBody
        RequestBody requestBody = formBuilder.build();

        Request.Builder builder = new Request.Builder();

        builder.url(url)
            .post(requestBody);

        // Null header values are skipped rather than handed to OkHttp.
        if(requestHeaders != null) {
            for(String key : requestHeaders.keySet()) {
                String value = requestHeaders.get(key);
                if(value == null) {
                    continue;
                }

                builder.addHeader(key, value);
            }
        }

        Request request = builder.build();

        try (Response response = client.newCall(request).execute()) {
            parseResponse(response);
        }
    }

    /**
     * Json文字列をPostする
     *
     * @param url
     * @param json
     * @param requestHeaders
     */
    public void postJson(String url, String json, HttpHeaders requestHeaders) throws IOException {
        // Posts the json string unchanged as an application/json body and parses the reply like
        // the other request methods.
        client = createClient();

        // requestBody
        MediaType JSON = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(JSON, json);

        Request.Builder builder = new Request.Builder();

        // Content-Type is added here, so a Content-Type in requestHeaders is appended by addHeader
        // as a second value rather than replacing this one.
        builder.url(url)
            .addHeader("Content-Type", "application/json")
            .post(requestBody);

        if(requestHeaders != null) {
            for(Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                String value = entry.getValue();
                if(value == null) {
                    continue;
                }

                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Request request = builder.build();

        try (Response response = client.newCall(request).execute()) {
            parseResponse(response);
        }
    }

    /**
     * HTTPリクエストにインターセプタを設定します
     */
    public void setInterceptor(Interceptor interceptor) {
        // Takes effect on the next request, because each request builds a new client.
        this.interceptor = interceptor;
    }

    /**
     * clientの生成時に設定する値を設定します
     */
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * HTTP通信のタイムアウト値を設定します
     */
    public void setTimeout(int timeout) {
        // Milliseconds, used as both connect and read timeout for clients built afterwards.
        this.timeoutMillis = timeout;
    }
}

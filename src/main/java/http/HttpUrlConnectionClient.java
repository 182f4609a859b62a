/*
 * Implements HttpConnection on top of java.net.HttpURLConnection. openConnection creates the
 * connection object that every later step uses, so it has to run first. Several steps catch their
 * I/O errors and log them instead of throwing. The response code, message, headers and body are
 * cached in fields as they are read, and toResponse copies those fields into an HttpResponse.
 */
package http;

import android.webkit.URLUtil;

import ads.util.Logger;
import ads.util.MaskUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlConnectionClient implements HttpConnection {
    /**
     * A method code of 1 means GET and 2 means POST; configure rejects any other value.
     */
    private int method;
    private String url;
    private Map<String, String> requestHeaders;
    private String requestBody;
    private int responseCode = -1;
    private String responseMessage = null;
    private Map<String, String> responseHeaders = null;
    private String responseBody = null;
    /**
     * This stays null until openConnection succeeds.
     */
    private HttpURLConnection connection = null;

    public HttpUrlConnectionClient(int method, String url, Map<String, String> headers, String body) {
        this.method = method;
        this.url = url;
        this.requestHeaders = headers;
        this.requestBody = body;
    }

    private void setHeader(String key, String value){
        // The real value is sent; only the copy written to the log below is masked.
        connection.setRequestProperty(key, value);

        // The authorization value is masked before it is logged
        if(key.equals("Authorization")){
            value = MaskUtils.maskText(value, HttpConnection.MASK_START + 8);
        }
        // A null header value is logged as the text "null".
        Logger.debug(key + " : " + (value == null ? "null" : value));
    }

    @Override
    public void logRequest(){
        Logger.debug("HTTP Request with : HttpURLConnection");
    }

    @Override
    public void writeRequestHeaders(){
        if(requestHeaders == null) return;

        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            try{
                setHeader(entry.getKey(), entry.getValue());
            } catch(IllegalArgumentException e){
                Logger.error("Failed to set request header parameter");
                Logger.error(entry.getKey() + " : " + entry.getValue());
            }
        }
    }

    @Override
    public void writeRequestBody(){
        if(requestBody == null) return;

        try {
            // HttpURLConnection has to allow output before getOutputStream is called. Getting the
            // stream also opens the connection, which is why the headers and method must be set
            // before this step.
            connection.setDoOutput(true);
            // No charset is given, so the platform default charset encodes the body.
            OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
            writer.write(requestBody);
            writer.flush();
            writer.close();
            Logger.debug("body : " + requestBody);
        } catch (IOException e) {
            Logger.error("Failed to set request body");
        }
    }

    @Override
    public void configure() {
        try {
            // 1 sets GET and 2 sets POST. Any other code throws a ProtocolException that is caught
            // below, leaving HttpURLConnection's default method, GET.
            switch (method) {
                case 1: connection.setRequestMethod("GET"); break;
                case 2: connection.setRequestMethod("POST"); break;
                default: throw new ProtocolException("Invalid method");
            }
        } catch (ProtocolException e) {
            Logger.warn("Failed to init");
            Logger.warn(e.toString());
        }

        // Connect and read timeouts are 20000 ms (20 seconds) each and are set even if setting the
        // method failed.
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
    }

    @Override
    public void connect(){
        try {
            // HttpURLConnection ignores connect when the connection is already open, for example
            // after a body was written.
            connection.connect();
        } catch (IOException e) {
            Logger.warn("Failed to connect");
            Logger.warn(e.toString());
        }
    }

    @Override
    public void readResponseHeaders(){
        // A new map is made on every call, so when there are no header fields the result is an
        // empty map, not null.
        responseHeaders = new HashMap<>();
        Map<String, List<String>> headerFields = connection.getHeaderFields();
        if(headerFields == null) return;

        for(String key : headerFields.keySet()) {
            // For a header that appears more than once, getHeaderField returns only the last
            // value, so the earlier values are dropped.
            String value = connection.getHeaderField(key);
            responseHeaders.put(key, value);
        }
    }

    @Override
    public String readResponseBody(){
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;

        try {
            // getInputStream throws for error statuses such as 4xx, and in that case responseBody
            // keeps its previous value, null at first.
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String text;
            while ((text = reader.readLine()) != null){
                // readLine strips line breaks and they are not added back, so a body of "a\nb" is
                // stored as "ab".
                builder.append(text);
            }
            responseBody = builder.toString();
        } catch (IOException e) {
            Logger.warn("Invalid Response Body");
            Logger.warn(e.toString());
        }
        finally {
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.warn("Failed to close reader");
                    Logger.warn(e.toString());
                }
            }
        }

        return responseBody;
    }

    @Override
    public void closeConnection(){
    }

    @Override
    public String openConnection(){
        if(url == null) return null;

        URL uri;
        try {
            uri = new URL(url);
        } catch (MalformedURLException e) {
            Logger.error("Invalid request URL : " + url);
            Logger.error(e.toString());
            return null;
        }

        // for https
        try {
            // HttpsURLConnection is a subclass of HttpURLConnection, so both branches store into
            // the same field.
            if(URLUtil.isHttpsUrl(url)){
                connection = (HttpsURLConnection)uri.openConnection();
            }
            // for http
            else {
                connection = (HttpURLConnection) uri.openConnection();
            }
        } catch (IOException e) {
            Logger.error("Failed to create connect instance");
            Logger.error(e.toString());
        }

        // The input url is returned as the signal to continue. Null is returned only for a null or
        // malformed url.
        return url;
    }

    @Override
    public int getResponseCode() {
        // -1 is returned while no connection exists, the same value used when the code cannot be
        // read.
        if(connection == null) return -1;

        try {
            // The code is cached in a field because toResponse reads the field, not the
            // connection. If this is never called, the response reports -1.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            Logger.warn("Failed to get status code");
            Logger.warn(e.toString());
            return -1;
        }

        return responseCode;
    }

    @Override
    public String getResponseMessage() {
        if(connection == null) return null;

        try {
            responseMessage = connection.getResponseMessage();
        } catch (IOException e) {
            Logger.warn("Failed to get message");
            Logger.warn(e.toString());
            return null;
        }

        return responseMessage;
    }

    @Override
    public HttpResponse toResponse(){
        // Any field that was never read or failed to read is copied as it is, -1 or null.
        HttpResponse response = new HttpResponse();
        response.setStatusCode(responseCode);
        response.setMessage(responseMessage);
        response.setHeaders(responseHeaders);
        response.setBody(responseBody);
        return response;
    }
}

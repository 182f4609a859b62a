/*
 * Template for HTTP, HTTPS and local asset requests: execute builds a URL from the request
 * context, and fetch opens, configures and sends on a connection, then reads the body and hands it
 * to the subclass's parseResponse. Headers, method, body, URL and timeouts come from overridable
 * getters backed by HttpUtils. Hooks (configureSsl, wrapInputStream, onError,
 * createMultipartWriter) let subclasses replace single steps. A non-null "upload_content" entry
 * switches the body to multipart writing through an UploadWriter, and file: URLs are served from
 * the application's assets instead of the network.
 */
package app.http3;

import android.content.Context;

import app.util.HttpUtils;
import app.util.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class BaseHttpRequest<T> implements HttpRequest<T> {

    protected Context context;

    /**
     * Timeouts in milliseconds, applied by applyConfig; a negative value leaves the connection's
     * own default in place.
     */
    protected int connectTimeout = 15000;
    protected int readTimeout = 15000;

    /**
     * Keeps the application context rather than the one passed in; a null context leaves the field
     * null, so asset requests later return null.
     */
    public BaseHttpRequest(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    /**
     * Builds the result from the buffered body; connection is null when the data came from an
     * asset file.
     */
    protected abstract T parseResponse(HttpURLConnection connection, RequestContext reqCtx,
            byte[] response);

    protected byte[] readStream(InputStream inStream) {
        return IoUtils.readAllBytes(inStream);
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    /**
     * A single InputStream is written as one part, with the request context marked last but not
     * first, so the writer emits a leading CRLF. A list holds per-file RequestContexts, each
     * written from its own "upload_content" stream and flagged in place: for three files, index 0
     * gets multipart_start, index 2 gets multipart_end and index 1 gets neither, while a
     * one-element list gets both. Any other upload type writes nothing.
     */
    protected void writeMultipart(HttpURLConnection connection, RequestContext requestContext,
            OutputStream outStream, UploadWriter uploadWriter, Object upload) throws IOException {
        if (upload instanceof InputStream) {
            requestContext.put("multipart_end", Boolean.TRUE);
            uploadWriter.writeContent(connection, requestContext, (InputStream) upload, outStream);

        } else if (upload instanceof List<?>) {
            @SuppressWarnings("unchecked")
            List<RequestContext> files = (List<RequestContext>) upload;
            int len = files.size();

            for (int i = 0; i < len; i++) {
                RequestContext nextCtx = files.get(i);

                if (i == 0) {
                    nextCtx.put("multipart_start", Boolean.TRUE);
                }

                if (i == (files.size() - 1)) {
                    nextCtx.put("multipart_end", Boolean.TRUE);
                }

                uploadWriter.writeContent(connection, nextCtx, getUploadStream(nextCtx), outStream);
            }
        }
    }

    /**
     * Multipart setup must come before connect, because request headers and chunked streaming mode
     * cannot be changed once connected. Without an upload, body.toString() is sent in the platform
     * default charset. The output stream is closed even when writing fails.
     */
    protected void writeBody(HttpURLConnection connection, RequestContext reqCtx, Object body)
            throws IOException {
        OutputStream outStream = null;

        try {
            UploadWriter uploadWriter = null;
            Object upload = reqCtx.get("upload_content");

            if (upload != null) {
                uploadWriter = createMultipartWriter();

                if (uploadWriter != null) {
                    uploadWriter.prepareConnection(connection, reqCtx);
                }
            }

            connection.connect();
            outStream = connection.getOutputStream();

            if (uploadWriter != null) {
                writeMultipart(connection, reqCtx, outStream, uploadWriter, upload);

            } else {
                outStream.write(body.toString().getBytes());
            }
        } finally {
            if (outStream != null) {
                outStream.close();
            }
        }
    }

    /**
     * A null context gives null; any exception, including a malformed URL or an I/O failure, goes
     * to onError, whose default also returns null.
     */
    @Override
    public T execute(RequestContext reqCtx) {
        if (reqCtx == null) {
            return null;
        }
        T retVal = null;

        try {
            URL url = new URL(getUrl(reqCtx));
            retVal = fetch(url, reqCtx);

        } catch (Exception error) {
            retVal = onError(error);
        }
        return retVal;
    }

    protected T onError(Exception error) {
        return null;
    }

    /**
     * Only http and https go to the network; any other scheme is handed to fetchFile. The
     * connection is disconnected in the finally block only after parseResponse returns, so
     * parseResponse can still read from it.
     */
    protected T fetch(URL url, RequestContext reqCtx) throws IOException {
        final String proto = url.getProtocol();
        final boolean secure;

        if ("https".equalsIgnoreCase(proto)) {
            secure = true;

        } else if ("http".equalsIgnoreCase(proto)) {
            secure = false;

        } else {
            return fetchFile(url, reqCtx);
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        if (secure) {
            configureSsl((HttpsURLConnection) connection, reqCtx);
        }
        applyConfig(connection, reqCtx);

        try {
            Object body = getBody(reqCtx);

            if (body != null) {
                writeBody(connection, reqCtx, body);

            } else {
                connection.connect();
            }

            // follow a temporary redirect to a different location
            if (307 == connection.getResponseCode()) {
                String location = connection.getHeaderField("Location");

                // A redirect pointing back at the same URL is not followed, which keeps that case
                // from recursing; the original connection is disconnected only after the recursive
                // fetch returns.
                if (!url.toString().equals(location)) {
                    return fetch(new URL(location), reqCtx);
                }
            }

            byte[] response = readResponse(connection);
            return parseResponse(connection, reqCtx, response);

        } finally {
            connection.disconnect();
        }
    }

    /**
     * Returns the text after the first separator that follows the leading slash, or null when the
     * prefix is missing or no such separator exists; "/android_asset" alone gives null.
     */
    protected String assetPath(String uri) {
        // "/android_asset/dir/file" -> "dir/file"
        String toRet = null;

        if ((uri != null) && uri.startsWith("/android_asset")) {
            int slashIdx = uri.indexOf(File.separator, 1);

            if ((slashIdx != -1) && (slashIdx != uri.length())) {
                toRet = uri.substring(slashIdx + 1);
            }
        }
        return toRet;
    }

    protected void configureSsl(HttpsURLConnection connection, RequestContext context) {
    }

    protected InputStream wrapInputStream(HttpURLConnection connection, InputStream inputStream)
            throws IOException {
        return inputStream;
    }

    /**
     * Headers, method and timeouts are all set before connect. setDoOutput is true only when a
     * body exists, which matches the check in fetch that chooses between writeBody and a plain
     * connect.
     */
    protected void applyConfig(HttpURLConnection connection, RequestContext reqCtx)
            throws ProtocolException {
        Map<String, String> headers = getHeaders(reqCtx);

        if (headers != null) {
            for (Map.Entry<String, String> next : headers.entrySet()) {
                connection.setRequestProperty(next.getKey(), next.getValue());
            }
        }
        String method = getMethod(reqCtx);

        if (method != null) {
            connection.setRequestMethod(method);
        }

        if (readTimeout >= 0) {
            connection.setReadTimeout(readTimeout);
        }

        if (connectTimeout >= 0) {
            connection.setConnectTimeout(connectTimeout);
        }
        Object body = getBody(reqCtx);
        connection.setDoInput(true);
        connection.setDoOutput(body != null);
    }

    protected String getMethod(RequestContext reqCtx) {
        return HttpUtils.getMethod(reqCtx);
    }

    protected Object getBody(RequestContext reqCtx) {
        return HttpUtils.getBody(reqCtx);
    }

    protected Map<String, String> getHeaders(RequestContext reqCtx) {
        return HttpUtils.getHeaders(reqCtx);
    }

    /**
     * Only file: URLs are handled, by reading their path as an asset; any other scheme such as ftp
     * gives null.
     */
    protected T fetchFile(URL url, RequestContext context) throws IOException {
        if (url != null && "file".equals(url.getProtocol())) {
            return fetchAsset(url.getPath(), context);
        }
        return null;
    }

    /**
     * getInputStream throws for error statuses, so the body is then read from the error stream
     * instead, letting parseResponse see error bodies.
     */
    protected byte[] readResponse(HttpURLConnection connection) throws IOException {
        byte[] buff = null;

        try {
            buff = readStream(wrapInputStream(connection, connection.getInputStream()));

        } catch (IOException error) {
            InputStream errStream = connection.getErrorStream();

            // Without a response (getResponseCode throws) or an error status, the cause is kept;
            // an error status with no body still reaches parseResponse with its code.
            if (errStream == null && connection.getResponseCode() < 400) {
                throw error;
            }
            buff = readStream(wrapInputStream(connection, errStream));
        }
        return buff;
    }

    protected InputStream getUploadStream(RequestContext reqCtx) {
        Object upload = reqCtx.get("upload_content");

        if (!(upload instanceof InputStream)) {
            return null;
        }
        return (InputStream) upload;
    }

    protected UploadWriter createMultipartWriter() {
        return new MultipartUploadWriter();
    }

    protected String getUrl(RequestContext reqCtx) {
        return HttpUtils.getUrl(reqCtx);
    }

    /**
     * The asset bytes are parsed with a null connection; a path outside /android_asset yields null
     * without opening anything.
     */
    protected T fetchAsset(String path, RequestContext reqCtx) throws IOException {
        if (context == null) {
            return null;
        }
        T toRet = null;
        String assetPath = assetPath(path);

        if (assetPath != null) {
            byte[] data = readStream(context.getAssets().open(assetPath));
            toRet = parseResponse(null, reqCtx, data);
        }
        return toRet;
    }
}

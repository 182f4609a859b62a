/*
 * Buffers the full response body, inflating it when HttpUtils reports gzip encoding, and wraps it
 * with the HTTP status in a SimpleResponse; error bodies come back the same way, with their status
 * code.
 */
package app.http3;

import android.content.Context;

import app.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

public class GzipRequest extends BaseHttpRequest<HttpResponse> {

    public GzipRequest(Context context) {
        super(context);
    }

    @Override
    protected InputStream wrapInputStream(HttpURLConnection connection, InputStream inputStream)
            throws IOException {
        InputStream toRet = null;

        if (HttpUtils.isGzipEncoded(connection)) {
            toRet = new GZIPInputStream(inputStream);

        } else {
            toRet = super.wrapInputStream(connection, inputStream);
        }
        return toRet;
    }

    @Override
    protected HttpResponse parseResponse(HttpURLConnection connection, RequestContext reqCtx,
            byte[] response) {
        // A null connection means asset data, reported as status 200, and a null body there gives
        // null. A failure reading the status code also gives null.
        if (connection == null) {
            return (response == null) ? null : new SimpleResponse(response, 200);
        }
        HttpResponse toRet = null;

        try {
            toRet = new SimpleResponse(response, connection.getResponseCode());

        } catch (Exception error) {
            toRet = null;
        }
        return toRet;
    }
}

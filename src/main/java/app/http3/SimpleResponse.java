/*
 * Holds the body array and status code as given; getText decodes the body with
 * HttpUtils.decodeUtf8 on each call, and getResponse returns the stored array itself.
 */
package app.http3;

import app.util.HttpUtils;

public class SimpleResponse implements HttpResponse {

    protected byte[] body;
    protected int statusCode;

    public SimpleResponse(byte[] body, int statusCode) {
        this.body = body;
        this.statusCode = statusCode;
    }

    @Override
    public String getText() {
        return HttpUtils.decodeUtf8(body);
    }

    @Override
    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public byte[] getResponse() {
        return body;
    }
}

/*
 * Mutable holder for a finished exchange. Until its setters are called, the status code is -1 and
 * the message, headers and body are null, so -1 marks a status that could not be read.
 */
package http;

import java.util.Map;

public class HttpResponse {
    private int statusCode = -1;
    private String message = null;
    private Map<String, String> headers = null;
    private String body = null;

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

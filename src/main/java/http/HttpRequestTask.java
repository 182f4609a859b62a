/*
 * Runs one HTTP exchange over an HttpConnection in a fixed order: open, write headers, set method
 * and timeouts, write body, connect, read status and response, close, and build an HttpResponse.
 */
package http;

import ads.util.Logger;
import callback.RequestCallback;

public class HttpRequestTask {
    private HttpConnection connection;

    public HttpRequestTask(HttpConnection connection, RequestCallback callback) {
        this.connection = connection;
    }

    public HttpResponse execute(){
        connection.logRequest();

        // A null url from openConnection ends the exchange with null, before any header is
        // written.
        final String url = connection.openConnection();
        if(url == null) return null;

        Logger.debug("[ START HTTP REQUEST ]");
        Logger.debug("Request URL : " + url);

        Logger.debug("[ HTTP HEADER ]");
        connection.writeRequestHeaders();
        connection.configure();

        Logger.debug("[ HTTP BODY ]");
        connection.writeRequestBody();

        connection.connect();

        Logger.debug("[ HTTP RESPONSE ]");
        Logger.debug("HTTP Response Code : " + connection.getResponseCode());
        Logger.debug("HTTP Response Message : " + connection.getResponseMessage());

        connection.readResponseHeaders();
        connection.readResponseBody();
        connection.closeConnection();

        return connection.toResponse();
    }
}

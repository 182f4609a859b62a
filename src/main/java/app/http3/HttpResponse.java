/*
 * Read-only view of a response: status code, raw body bytes and body text.
 */
package app.http3;

public interface HttpResponse {

    String getText();

    int getStatusCode();

    byte[] getResponse();
}

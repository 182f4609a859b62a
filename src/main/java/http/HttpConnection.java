package http;

/**
 * One HTTP exchange, driven step by step by {@link HttpRequestTask}: open, write headers and body,
 * connect, read the response, close, then hand the result over as an {@link HttpResponse}.
 */
public interface HttpConnection {

    /**
     * Length of the "Bearer " prefix of an Authorization value; logs show only what follows it
     * up to a few characters.
     */
    int MASK_START = "Bearer ".length();

    void logRequest();

    /**
     * @return the request URL, or null when there is none to connect to
     */
    String openConnection();

    void writeRequestHeaders();

    void configure();

    void writeRequestBody();

    void connect();

    int getResponseCode();

    String getResponseMessage();

    void readResponseHeaders();

    String readResponseBody();

    void closeConnection();

    HttpResponse toResponse();
}

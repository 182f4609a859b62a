package callback;

/**
 * What a caller of {@code http.HttpRequester} may hand on with a request. The request runs on the
 * calling thread and returns its response, so the request code calls nothing on it.
 */
public interface RequestCallback {
}

package deferred;

/**
 * Base of the clients that call the approach API: each one builds its request URL from a path.
 */
public abstract class BaseApiClient {

    public abstract String buildUrl(String path);
}

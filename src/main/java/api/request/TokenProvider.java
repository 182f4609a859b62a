package api.request;

/**
 * Supplies the bearer token that an API call sends for its account.
 */
public interface TokenProvider {

    /**
     * @return the access token, or null when there is no account or login to take one from
     */
    String getToken();
}

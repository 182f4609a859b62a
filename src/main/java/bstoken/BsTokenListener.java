package bstoken;

/**
 * Receives the outcome of a browser sync token request (BsTokenTask), on the main thread.
 */
public interface BsTokenListener {

    void onTokenReceived(String token);

    void onTokenFailed();
}

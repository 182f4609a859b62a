package jp.co.weltalin.cybevio.sso.browsersync;

/**
 * A failed browser sync token request; the message says what went wrong.
 */
public class BsTokenClientException extends Exception {

    public BsTokenClientException(String message) {
        super(message);
    }
}

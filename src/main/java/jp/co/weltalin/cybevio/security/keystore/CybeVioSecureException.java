package jp.co.weltalin.cybevio.security.keystore;

/**
 * The AndroidKeyStore key could not encrypt or decrypt the login data's secret key.
 */
public class CybeVioSecureException extends Exception {

    public CybeVioSecureException(String message, Throwable cause) {
        super(message, cause);
    }
}

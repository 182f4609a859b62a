package jp.co.weltalin.cybevio.data.cipher;

/**
 * Thrown when the AES cipher cannot encrypt or decrypt; the cause is the JCA exception.
 */
public class CipherException extends RuntimeException {

    public CipherException(Throwable cause) {
        super(cause);
    }
}

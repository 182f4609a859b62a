/*
 * Checked error from the ciphers; the flag records whether the stored key was deleted before
 * throwing.
 */
package keystore;

public class CryptoException extends Exception {

    private boolean reset = false;

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(Throwable e, boolean reset) {
        super(e);
        this.reset = reset;
    }
}

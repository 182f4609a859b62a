package jp.co.weltalin.cybevio.data.cipher;

/**
 * cipher data.
 *
 */
public class CipherObject {

    /**
     * iv value.
     */
    private byte[] iv;

    /**
     * encrypted data.
     */
    private byte[] encryptedData;

    /**
     * create new instance.
     *
     * @param iv iv value.
     * @param encryptedData encrypted data.
     */
    public CipherObject(byte[] iv, byte[] encryptedData) {
        // Both arrays are kept as given, not copied, so later changes to a caller's array show up
        // here.
        setIv(iv);
        setEncryptedData(encryptedData);
    }

    /**
     * get iv value.
     *
     * @return iv value.
     */
    public byte[] getIv() {
        return iv;
    }

    /**
     * set iv value.
     *
     * @param iv iv value.
     */
    public void setIv(byte[] iv) {
        this.iv = iv;
    }

    /**
     * get encrypted data.
     *
     * @return encrypted data.
     */
    public byte[] getEncryptedString() {
        // Despite its name, this returns the same byte array passed to setEncryptedData, not a
        // String.
        return encryptedData;
    }

    /**
     * set encrypted data.
     *
     * @param encryptedData encrypted data.
     */
    public void setEncryptedData(byte[] encryptedData) {
        this.encryptedData = encryptedData;
    }
}

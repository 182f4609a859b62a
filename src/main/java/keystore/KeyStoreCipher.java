/*
 * Performs RSA encryption and decryption with a key pair held in the Android keystore under one
 * alias, leaving key-pair generation to subclasses. initialize loads the store, creates the pair
 * if the alias is missing and sets the initialized flag that encrypt and decrypt require.
 * Key-related failures delete the stored entry before throwing a CryptoException marked for reset,
 * so a later initialize can build a new pair; other failures are wrapped without deleting
 * anything. The keyStore field is shared state that loadKeyStore fills and reset clears.
 */
package keystore;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public abstract class KeyStoreCipher implements Cipher2 {

    static final String ALIAS = "yahoojapan";

    static final String ORG = "Example Labs";

    /**
     * Probe plaintext encrypted by isAvailable to test the key.
     */
    private static final String ENCRYPTED_VALUE = "L";

    /**
     * Set by ensureKeyExists even when loading or key creation failed, and cleared by reset.
     */
    protected final AtomicBoolean initialized = new AtomicBoolean(false);

    protected KeyStore keyStore;

    @Override
    public byte[] encrypt(byte[] src) throws CryptoException {
        checkInitialized();
        if (src == null) {
            return null;
        }
        byte[] result = null;
        try {
            // Because initialize sets the flag even on failure, keyStore may still be null here;
            // the resulting exception falls to the general catch and is wrapped without a reset.
            Certificate cert = keyStore.getCertificate(ALIAS);
            if (cert == null) {
                // This CryptoException is thrown inside the try, so the general catch below wraps
                // it again without a reset.
                throw new CryptoException("Certificate is not found");
            }
            PublicKey publicKey = cert.getPublicKey();
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, publicKey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, rsaCipher);
            cipherOutputStream.write(src);
            cipherOutputStream.flush();
            // Closing before toByteArray is needed: close finishes the cipher and writes the
            // encrypted block, which flush alone does not.
            cipherOutputStream.close();
            result = outputStream.toByteArray();
        } catch (InvalidKeyException | KeyStoreException e) {
            throwWrapped(e, true);
        } catch (Exception e) {
            wrapAndThrow(e);
        }
        return result;
    }

    @Override
    public byte[] decrypt(byte[] src) throws CryptoException {
        checkInitialized();
        if (src == null) {
            return null;
        }
        byte[] result = null;
        try {
            // The entry is read without a password, hence null.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(ALIAS, null);
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(src);
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, rsaCipher);
            byte[] buf = new byte[8192];
            int pos;
            // Copies decrypted output chunk by chunk until the stream signals its end with -1.
            while ((pos = cipherInputStream.read(buf, 0, buf.length)) != -1) {
                outputStream.write(buf, 0, pos);
            }
            cipherInputStream.close();
            result = outputStream.toByteArray();
        } catch (UnrecoverableKeyException | InvalidKeyException | KeyStoreException e) {
            throwWrapped(e, true);
        } catch (Exception e) {
            wrapAndThrow(e);
        }
        return result;
    }

    private void wrapAndThrow(Exception e) throws CryptoException {
        throwWrapped(e, false);
    }

    // Deletes the stored key pair first when reset is requested
    private void throwWrapped(Exception e, boolean reset) throws CryptoException {
        if (reset) {
            deleteKey();
        }
        throw new CryptoException(e, reset);
    }

    @Override
    public boolean initialize(Context context) {
        // Returns false when the store could not be loaded or the pair could not be created, yet
        // still marks the instance initialized.
        return ensureKeyExists(context);
    }

    private boolean ensureKeyExists(Context context) {
        boolean result = false;
        loadKeyStore();
        if (keyStore != null) {
            try {
                if (!keyStore.containsAlias(ALIAS)) {
                    generateKeyPair(context);
                    // Reloads so the newly generated entry is seen by later calls.
                    loadKeyStore();
                }
                result = true;
            } catch (Exception e) {
            }
        }
        initialized.set(true);
        return result;
    }

    @Override
    public boolean isAvailable() {
        try {
            if (keyStore != null && keyStore.containsAlias(ALIAS)) {
                // A key error during this trial encryption deletes the stored entry, so a failed
                // probe can leave the store empty.
                encrypt(ENCRYPTED_VALUE.getBytes());
                return true;
            }
            return false;
        } catch (KeyStoreException | CryptoException e) {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        // Reloads first, so the answer reflects entries added or removed since the last load; an
        // unloadable store counts as empty.
        loadKeyStore();
        try {
            return keyStore == null || !keyStore.containsAlias(ALIAS);
        } catch (KeyStoreException e) {
            return true;
        }
    }

    protected void checkInitialized() throws CryptoException {
        if (!initialized.get()) {
            throw new CryptoException("YSecure is not initialized");
        }
    }

    private void deleteKey() {
        try {
            keyStore.deleteEntry(ALIAS);
            // Errors from deleting or saving are swallowed.
            keyStore.store(null);
        } catch (KeyStoreException | UnsupportedOperationException | IOException | NoSuchAlgorithmException | CertificateException e) {
        }
    }

    /**
     * Called by KeyStoreRegistry.release; afterwards encrypt and decrypt fail until initialize
     * runs again, which loads a fresh store instance.
     */
    void reset() {
        deleteKey();
        initialized.set(false);
        keyStore = null;
    }

    /**
     * Creates the instance once, then reloads it on each call; failures are swallowed, leaving
     * keyStore null if the instance could not be created.
     */
    protected void loadKeyStore() {
        try {
            if (keyStore == null) {
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            }
            keyStore.load(null);
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
        }
    }

    protected abstract KeyPair generateKeyPair(Context context)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException;
}

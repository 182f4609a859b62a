/*
 * Generates the RSA key pair that KeyStoreCipher uses, inside the Android keystore under the
 * shared alias; the base class calls it from initialize when that alias is missing, then reloads
 * the store to see the new entry.
 */
package keystore;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.M)
final class JellyBeanKeyStore extends KeyStoreCipher {

    @Override
    protected KeyPair generateKeyPair(Context context)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException, NoSuchProviderException {

        // The validity window runs from one year ago to ten years ahead, so a call in year Y gives
        // Y-1 to Y+10; backdating keeps the key usable if the device clock later moves backwards.
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        start.add(Calendar.YEAR, -1);
        end.add(Calendar.YEAR, 10);
        final String packageName = context.getPackageName();

        // ECB and PKCS#1 padding must match the "RSA/ECB/PKCS1Padding" transformation used by
        // encrypt and decrypt, or the keystore refuses to use the key for them.
        KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(
                ALIAS, KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_ENCRYPT)
                .setKeyValidityStart(start.getTime())
                .setKeyValidityEnd(end.getTime())
                .setCertificateSubject(new X500Principal(String.format("CN=%s, O=%s", ORG, packageName)))
                .setBlockModes(KeyProperties.BLOCK_MODE_ECB)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .setRandomizedEncryptionRequired(true)
                .setUserAuthenticationRequired(false)
                .build();

        KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");

        kpGenerator.initialize(spec);
        return kpGenerator.generateKeyPair();
    }
}

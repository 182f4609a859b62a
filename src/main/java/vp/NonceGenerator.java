package vp;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * The OpenID Connect nonce: a random value the ID token must echo back, against replay.
 */
public final class NonceGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private NonceGenerator() {
    }

    /** 32 random bytes as URL-safe Base64 without padding. */
    public static String generateNonce() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

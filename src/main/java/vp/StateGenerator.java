package vp;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * The OAuth state parameter: an unguessable value that ties a redirect to the request that
 * started it (RFC 6749, 10.12).
 */
public final class StateGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private StateGenerator() {
    }

    /** 32 random bytes as URL-safe Base64 without padding. */
    public static String getState() {
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}

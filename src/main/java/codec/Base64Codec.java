package codec;

import android.util.Base64;

/**
 * Base64 encoding used by the login SDK; flags are those of android.util.Base64
 * (0 DEFAULT, 2 NO_WRAP, 8 URL_SAFE, 10 URL_SAFE|NO_WRAP).
 */
public final class Base64Codec {

    private Base64Codec() {
    }

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return Base64.decode(input, flags);
    }

    public static byte[] decode(byte[] input, int len, int flags) {
        return Base64.decode(input, 0, len, flags);
    }
}

/*
 * Returns KeyDecoder.decode of ViewModelName's class name string, decoding again on every call.
 */
package app.briletra.names;

import app.keys.KeyDecoder;
import app.provider.ClassNameProvider;

public final class ViewModelKey implements ClassNameProvider {
    public static String getKey() {
        return KeyDecoder.decode(ViewModelName.getClassName());
    }
}

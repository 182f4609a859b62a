/*
 * Produces a key by passing the filter view model's class name through KeyDecoder.decode.
 */
package app.filter2;

import app.keys.KeyDecoder;
import app.provider.ClassNameProvider;

public final class FilterViewModelKeys implements ClassNameProvider {
    public static String getKey() {
        return KeyDecoder.decode(ViewModelNames.filterViewModelName());
    }
}

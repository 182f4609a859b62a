package app.filter2;

import m8.KeyDecoder;
import n8.ClassNameProvider;

public final class FilterViewModelKeys implements ClassNameProvider {
    public static String getKey() {
        // The key is derived from the view model class name through KeyDecoder.
        return KeyDecoder.decode(ViewModelNames.filterViewModelName());
    }
}

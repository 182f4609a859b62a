package viewmodel2;

import keys.KeyDecoder;
import naming.ClassNameProvider;

/**
 * The key is KeyDecoder's conversion of TopSettingsViewModelName's class name.
 */
public final class TopSettingsViewModelKey implements ClassNameProvider {
    public static String getKey() {
        return KeyDecoder.toKey(TopSettingsViewModelName.getName());
    }
}

package app.viewmodel.names;

import m8.KeyDecoder;
import n8.ClassNameProvider;

/**
 * Returns whatever KeyDecoder.decode produces from the plain class name.
 */
public final class LocalNotificationViewModelEncodedName implements ClassNameProvider {
    public static String getName() {
        return KeyDecoder.decode(LocalNotificationViewModelName.getName());
    }
}

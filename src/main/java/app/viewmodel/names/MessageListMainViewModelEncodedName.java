package app.viewmodel.names;

import m8.KeyDecoder;
import n8.ClassNameProvider;

/**
 * Returns whatever KeyDecoder.decode produces from the plain class name.
 */
public final class MessageListMainViewModelEncodedName implements ClassNameProvider {
    public static String getName() {
        return KeyDecoder.decode(MessageListMainViewModelName.getName());
    }
}

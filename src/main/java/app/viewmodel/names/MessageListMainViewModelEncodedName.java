/*
 * Dagger Factory that supplies the same string MessageListMainViewModelName.getName returns.
 * Dagger's check throws NullPointerException only if that string is null.
 */
package app.viewmodel.names;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Returns whatever Preconditions.checkNotNullFromProvides produces from the plain class name.
 */
public final class MessageListMainViewModelEncodedName implements Factory<String> {
    public static String getName() {
        return Preconditions.checkNotNullFromProvides(MessageListMainViewModelName.getName());
    }

    @Override
    public String get() {
        return getName();
    }
}

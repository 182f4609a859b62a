/*
 * Dagger Factory that supplies the same string LocalNotificationViewModelName.getName returns.
 * Dagger's check throws NullPointerException only if that string is null.
 */
package app.viewmodel.names;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

/**
 * Returns whatever Preconditions.checkNotNullFromProvides produces from the plain class name.
 */
public final class LocalNotificationViewModelEncodedName implements Factory<String> {
    public static String getName() {
        return Preconditions.checkNotNullFromProvides(LocalNotificationViewModelName.getName());
    }

    @Override
    public String get() {
        return getName();
    }
}

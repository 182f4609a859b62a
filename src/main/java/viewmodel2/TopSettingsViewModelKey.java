package viewmodel2;

import dagger.internal.Preconditions;

/**
 * The key is TopSettingsViewModelName's class name, checked not null.
 */
public final class TopSettingsViewModelKey {
    public static String getKey() {
        return Preconditions.checkNotNullFromProvides(TopSettingsViewModelName.getName());
    }
}

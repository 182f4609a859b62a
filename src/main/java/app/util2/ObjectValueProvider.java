package app.util2;

import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Fixes T to Object so a provider of any value has one non-generic type. The value is the Hilt
 * component of the activity or fragment, which Hilt reads through generatedComponent.
 */
public interface ObjectValueProvider extends ValueProvider<Object>, GeneratedComponentManager<Object> {
    @Override
    default Object generatedComponent() {
        return get();
    }
}

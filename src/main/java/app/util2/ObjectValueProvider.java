package app.util2;

/**
 * Fixes T to Object so a provider of any value has one non-generic type.
 */
public interface ObjectValueProvider extends ValueProvider<Object> {
}

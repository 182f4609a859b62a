package app.provider;

/**
 * Marks a class whose static method gives the key of a view model: the view model's fully
 * qualified class name, as the view model map of the component is keyed.
 */
public interface ClassNameProvider {
}

/*
 * An empty subclass that takes all of its behaviour unchanged from DynamicThemeListFragment.
 */
package app.settings;

public class PlaceholderFragment extends DynamicThemeListFragment {
}

package app.settings;

/**
 * Adds no members, so it behaves exactly as DynamicThemeListFragment (the theme list's third
 * tab, filled from the themes handed over in its arguments).
 */
public class DefaultMessageDetailPagerFragment extends DynamicThemeListFragment {
}

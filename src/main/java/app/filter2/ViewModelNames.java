/*
 * Supplies a fixed, fully qualified class name string for the filter list view model.
 */
package app.filter2;

public final class ViewModelNames {
    public static String filterViewModelName() {
        return "jp.co.weltalin.android.ymail.presentation.filter.FilterListViewModel";
    }
}

/*
 * Wraps a LinearLayout root with a section layout and a title child, both found by ID. bind
 * returns a holder only when both children exist, and otherwise throws an exception naming the
 * missing one.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import views.ViewFinder;

public final class SectionHeaderBinding {
    @NonNull
    public final LinearLayout sectionLayout;
    @NonNull
    public final TextView sectionTitle;
    @NonNull
    private final LinearLayout rootLayout;

    private SectionHeaderBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout sectionLayout, @NonNull TextView sectionTitle) {
        this.rootLayout = rootLayout;
        this.sectionLayout = sectionLayout;
        this.sectionTitle = sectionTitle;
    }

    @NonNull
    public static SectionHeaderBinding bind(@NonNull View view) {
        // id tracks the ID being looked up, so the exception names the first missing child; the
        // section layout is checked before the title.
        int id = 2131297139;
        LinearLayout sectionLayout = (LinearLayout) ViewFinder.findView(view, 2131297139);
        if (sectionLayout != null) {
            id = 2131297140;
            TextView sectionTitle = (TextView) ViewFinder.findView(view, 2131297140);
            if (sectionTitle != null) {
                // The root view is cast to LinearLayout; any other root type throws
                // ClassCastException.
                return new SectionHeaderBinding((LinearLayout) view, sectionLayout, sectionTitle);
            }
        }
        // Reached when either lookup fails. The message holds the resource name of id, which is
        // the ID that failed.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }
}

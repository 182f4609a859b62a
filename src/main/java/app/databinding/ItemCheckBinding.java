/*
 * Binds the five children of a check-item row layout to typed fields without using data binding.
 * bind looks each child up by id through ViewFinder, and the inflate methods inflate the layout
 * first and then call bind. An instance holds only non-null views, because the constructor is
 * private and bind throws instead of returning when a child is missing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.R;
import androidx.constraintlayout.widget.ConstraintLayout;

import jp.co.weltalin.android.ymail.nativeapp.view.YMailCustomCheckBox;

import views.ViewFinder;

@SuppressWarnings("WeakerAccess")
public final class ItemCheckBinding {
    private final ConstraintLayout rootView;

    public final View divider;

    @NonNull
    public final YMailCustomCheckBox checkBox;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView detailView;

    private ItemCheckBinding(ConstraintLayout rootView, View divider,
            @NonNull YMailCustomCheckBox checkBox, TextView titleView, TextView subtitleView,
            TextView detailView) {
        this.rootView = rootView;
        this.divider = divider;
        this.checkBox = checkBox;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up five children in order, and id names the first missing one in the exception. The
     * root must be a ConstraintLayout.
     */
    @NonNull
    public static ItemCheckBinding bind(@NonNull View view) {
        int id = 2131296579;
        View divider = ViewFinder.find(view, 2131296579);
        if (divider != null) {
            // This id comes from the appcompat R class imported here, while the last lookup uses
            // the other package's R class.
            id = R.id.checkbox;
            YMailCustomCheckBox checkbox = (YMailCustomCheckBox) ViewFinder.find(view, R.id.checkbox);
            if (checkbox != null) {
                id = 2131296716;
                TextView titleView = (TextView) ViewFinder.find(view, 2131296716);
                if (titleView != null) {
                    id = 2131297449;
                    TextView subtitleView = (TextView) ViewFinder.find(view, 2131297449);
                    if (subtitleView != null) {
                        id = jp.co.weltalin.android.customlog.R.id.title;
                        TextView title = (TextView) ViewFinder.find(view, jp.co.weltalin.android.customlog.R.id.title);
                        if (title != null) {
                            // Fields are filled in lookup order: the view found third goes to
                            // titleView, and the view found last, under the title id, goes to
                            // detailView.
                            return new ItemCheckBinding((ConstraintLayout) view, divider, checkbox, titleView, subtitleView, title);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ItemCheckBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates without a parent, so nothing is attached and the root's layout parameters are
        // not resolved against any container.
        return inflateWithParent(layoutInflater, null, false);
    }

    @NonNull
    public static ItemCheckBinding inflateWithParent(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup container, boolean attachToContainer) {
        // Inflates with attachToRoot false so that bind receives the layout's own root. It then
        // adds the view by hand, which needs a non-null container when attachToContainer is true.
        View view = layoutInflater.inflate(2131493188, container, false);
        if (attachToContainer) {
            container.addView(view);
        }
        return bind(view);
    }
}

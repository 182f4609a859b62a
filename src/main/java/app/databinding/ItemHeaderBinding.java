/*
 * Wraps a LinearLayout header row with six child views, which are found by ID. bind checks them in
 * a fixed order and either returns a holder over all six or throws a NullPointerException naming
 * the first one not found. inflate inflates the layout against an optional parent without
 * attaching, adds the view to the parent only on request, and then binds it.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiContext;

import jp.co.weltalin.android.customlog.R;
import views.ViewFinder;

public final class ItemHeaderBinding {
    @NonNull
    public final TextView titleView, subtitleView, valueView;
    @NonNull
    public final View dividerView, bottomDividerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView detailView;

    private ItemHeaderBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleView, @NonNull View dividerView, @NonNull TextView subtitleView, @NonNull TextView valueView, @NonNull TextView detailView, @NonNull View bottomDividerView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.detailView = detailView;
        this.bottomDividerView = bottomDividerView;
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View view) {
        // id always holds the ID being looked up. If a lookup returns null, the exception names
        // that first missing view, and later views are not checked.
        int id = 2131296716;
        TextView titleView = (TextView) ViewFinder.findView(view, 2131296716);
        if (titleView != null) {
            id = 2131297051;
            View dividerView = ViewFinder.findView(view, 2131297051);
            if (dividerView != null) {
                id = 2131297382;
                TextView subtitleView = (TextView) ViewFinder.findView(view, 2131297382);
                if (subtitleView != null) {
                    id = 2131297449;
                    TextView valueView = (TextView) ViewFinder.findView(view, 2131297449);
                    if (valueView != null) {
                        id = R.id.title;
                        TextView detailView = (TextView) ViewFinder.findView(view, R.id.title);
                        if (detailView != null) {
                            id = 2131297824;
                            View bottomDividerView = ViewFinder.findView(view, 2131297824);
                            if (bottomDividerView != null) {
                                // The root is cast to LinearLayout, so a different root view type
                                // fails with ClassCastException.
                                return new ItemHeaderBinding((LinearLayout) view, titleView, dividerView, subtitleView, valueView, detailView, bottomDividerView);
                            }
                        }
                    }
                }
            }
        }
        // Only reached after a failed lookup. id still holds that lookup's ID, which is turned
        // into a resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Inflates with no parent, so no parent layout parameters apply to the root.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater layoutInflater, @UiContext @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when attachToParent is true; attaching is done by
        // addView below.
        View inflate = layoutInflater.inflate(2131492984, parent, false);
        // attachToParent true with a null parent throws NullPointerException from addView.
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}

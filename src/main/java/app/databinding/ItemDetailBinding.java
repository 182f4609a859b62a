/*
 * Wraps a LinearLayout row and its seven child views, which are found by ID. bind looks each child
 * up in a fixed order and builds the holder only when all seven are found. Otherwise it throws,
 * naming the first missing ID. inflate inflates the layout without attaching it, optionally adds
 * it to the given parent, and then runs bind on the result.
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

public final class ItemDetailBinding {
    @NonNull
    public final TextView titleView, subtitleView, valueView, captionView;
    @NonNull
    public final View dividerView, bottomDividerView;
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    public final TextView detailView;

    private ItemDetailBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleView, @NonNull View dividerView, @NonNull TextView subtitleView, @NonNull TextView valueView, @NonNull TextView detailView, @NonNull TextView captionView, @NonNull View bottomDividerView) {
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.dividerView = dividerView;
        this.subtitleView = subtitleView;
        this.valueView = valueView;
        this.detailView = detailView;
        this.captionView = captionView;
        this.bottomDividerView = bottomDividerView;
    }

    @NonNull
    public static ItemDetailBinding bind(@NonNull View view) {
        // id tracks the ID being searched, so the exception reports the first missing view in this
        // order: title, divider, subtitle, value, detail, caption, bottom divider.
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
                        id = 2131297545;
                        TextView detailView = (TextView) ViewFinder.findView(view, 2131297545);
                        if (detailView != null) {
                            id = R.id.title;
                            TextView captionView = (TextView) ViewFinder.findView(view, R.id.title);
                            if (captionView != null) {
                                id = 2131297824;
                                View bottomDividerView = ViewFinder.findView(view, 2131297824);
                                if (bottomDividerView != null) {
                                    // The root view is cast to LinearLayout, so binding any other
                                    // view type throws ClassCastException.
                                    return new ItemDetailBinding((LinearLayout) view, titleView, dividerView, subtitleView, valueView, detailView, captionView, bottomDividerView);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached as soon as any lookup returns null. getResourceName throws
        // Resources.NotFoundException if the ID has no resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public LinearLayout getRootLayout() {
        return this.rootLayout;
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no layout parameters from a parent.
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static ItemDetailBinding inflate(@NonNull LayoutInflater layoutInflater, @UiContext @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with the parent but without attaching lets the parent supply layout parameters
        // while the attach step stays explicit below.
        View inflate = layoutInflater.inflate(2131492985, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}

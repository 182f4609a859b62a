/*
 * Binds the three child views of an inflated row layout to typed fields, either from an existing
 * view through bind or by inflating the layout first through inflate. bind looks each child up by
 * id through ViewFinder and throws when any is absent, so an instance holds only non-null views,
 * since the constructor is private.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import views.ViewFinder;

@SuppressWarnings("WeakerAccess")
public final class ActionRowBinding {
    private final ConstraintLayout rootView;

    public final Button button;

    public final ImageView icon;

    public final TextView label;

    private ActionRowBinding(ConstraintLayout rootView, Button button, ImageView icon,
            TextView label) {
        this.rootView = rootView;
        this.button = button;
        this.icon = icon;
        this.label = label;
    }

    public ConstraintLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static ActionRowBinding bind(@NonNull View view) {
        // id is updated before each lookup, so when a lookup returns null the exception names that
        // view. A missing button stops the search before the icon is looked up.
        int id = 2131296580;
        Button button = (Button) ViewFinder.find(view, 2131296580);
        if (button != null) {
            id = 2131297080;
            ImageView icon = (ImageView) ViewFinder.find(view, 2131297080);
            if (icon != null) {
                id = 2131297709;
                TextView label = (TextView) ViewFinder.find(view, 2131297709);
                if (label != null) {
                    // The cast throws ClassCastException unless the root view is a
                    // ConstraintLayout.
                    return new ActionRowBinding((ConstraintLayout) view, button, icon, label);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ActionRowBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup container, boolean attachToContainer) {
        // The layout is inflated with attachToRoot false so that bind receives the layout's own
        // root rather than container. The view is then added by hand, which needs a non-null
        // container when attachToContainer is true.
        View view = layoutInflater.inflate(2131492975, container, false);
        if (attachToContainer) {
            container.addView(view);
        }
        return bind(view);
    }
}

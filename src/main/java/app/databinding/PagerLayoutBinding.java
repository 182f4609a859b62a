/*
 * View binding for a layout whose constraint-layout root holds a ViewPager2. inflate builds the
 * view tree, and then bind looks up the pager by ID and returns a wrapper exposing it and the
 * root, or throws when the pager is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

public final class PagerLayoutBinding {

    @NonNull
    private final ConstraintLayout rootView;

    public final ViewPager2 pager;

    private PagerLayoutBinding(@NonNull ConstraintLayout rootView,
                               @NonNull ViewPager2 pager) {
        this.rootView = rootView;
        this.pager = pager;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater builds layout parameters from it, but attach is
        // false so the view is added explicitly only when requested.
        View root = inflater.inflate(2131492898, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = 2131297434;
            ViewPager2 pager = ((ViewPager2) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id));
            // Breaking out of the labelled block leaves id holding the lookup that failed, so the
            // error message names that resource.
            if (pager == null) {
                break missingId;
            }

            return new PagerLayoutBinding((ConstraintLayout) rootView, pager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

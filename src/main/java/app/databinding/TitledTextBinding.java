/*
 * View binding for a linear-layout item holding two texts, a divider and a title text that uses
 * the platform title ID. inflate creates the view tree, and bind then finds each required child in
 * turn, building the wrapper only when all four exist. The first missing child stops the search
 * and produces an exception naming its resource.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.weltalin.android.customlog.R;

public final class TitledTextBinding {

    private final LinearLayout mRoot;

    public final TextView firstText;

    public final TextView secondText;

    public final View divider;

    public final TextView title;

    private TitledTextBinding(LinearLayout mRoot, TextView firstText, TextView secondText,
            View divider, TextView title) {
        this.mRoot = mRoot;
        this.firstText = firstText;
        this.secondText = secondText;
        this.divider = divider;
        this.title = title;
    }

    public LinearLayout getRoot() {
        return mRoot;
    }

    @NonNull
    public static TitledTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitledTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is given only so the inflater can build layout parameters for it; attaching
        // is done by addView when requested.
        View root = inflater.inflate(2131493101, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitledTextBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup updates id before searching, so on a break id names the view that was
        // absent.
        missingId: {
            id = 2131296566;
            TextView firstText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = 2131296716;
            TextView secondText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = 2131297051;
            View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // This child uses the platform's title ID instead of an app ID.
            id = android.R.id.title;
            TextView title = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so bind must be given this layout's root view.
            return new TitledTextBinding((LinearLayout) rootView, firstText, secondText, divider,
                    title);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

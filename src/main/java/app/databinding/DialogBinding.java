/*
 * Binds a dialog layout's views to typed fields. bind looks up two platform button IDs and three
 * app resource IDs under a ConstraintLayout root and returns a binding that holds them. inflate
 * inflates the layout without attaching it, adds it to the parent if asked, then binds it. A
 * missing view stops binding with a NullPointerException naming the first absent ID.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

import views.ViewFinder;

//
//  ビューバインディングクラス
//
public final class DialogBinding {
    private final ConstraintLayout rootView;

    public final LinearLayout contentLayout;

    public final Button negativeButton;

    public final Button positiveButton;

    public final ImageView imageView;

    public final ShapeableImageView shapeImageView;

    /**
     * The argument order differs from the field order: android.R.id.button1 becomes positiveButton
     * and android.R.id.button2 becomes negativeButton.
     */
    private DialogBinding(ConstraintLayout rootView, Button positiveButton, Button negativeButton, LinearLayout contentLayout, ImageView imageView, ShapeableImageView shapeImageView) {
        this.rootView = rootView;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.contentLayout = contentLayout;
        this.imageView = imageView;
        this.shapeImageView = shapeImageView;
    }

    @NonNull
    public static DialogBinding bind(@NonNull View view) {
        // id holds the ID currently being looked up, so the exception names the first view that is
        // missing.
        int id = android.R.id.button1;
        // Lookups run in a fixed order, and each one runs only when all earlier views were found.
        Button button1 = (Button)ViewFinder.findChildViewById(view, android.R.id.button1);
        if (button1 != null) {
            id = android.R.id.button2;
            Button button2 = (Button)ViewFinder.findChildViewById(view, android.R.id.button2);
            if (button2 != null) {
                id = 2131296567;
                LinearLayout linearLayout = (LinearLayout)ViewFinder.findChildViewById(view, 2131296567);
                if (linearLayout != null) {
                    id = 2131296839;
                    ImageView imageView = (ImageView)ViewFinder.findChildViewById(view, 2131296839);
                    if (imageView != null) {
                        id = 2131297067;
                        ShapeableImageView shapeableImageView = (ShapeableImageView)ViewFinder.findChildViewById(view, 2131297067);
                        // The root view itself must be a ConstraintLayout, or the cast in the
                        // return throws ClassCastException.
                        if (shapeableImageView != null)
                            return new DialogBinding((ConstraintLayout)view, button1, button2, linearLayout, imageView, shapeableImageView);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. id still holds that view's ID, so when only
        // the second button is missing the message names android:id/button2.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since it is dereferenced for
        // addView.
        View view = inflater.inflate(2131493161, parent, false);
        if (attachToParent)
            parent.addView(view);
        return bind(view);
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}

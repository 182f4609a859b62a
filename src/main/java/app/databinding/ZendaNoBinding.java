/*
 * Abstract holder for a layout with a progress bar, four buttons, two dividers, a container, a
 * message text and a tutorial view. It also holds five bound variables: loadingVisible, three show
 * flags and stepIndex. The constructor stores the views in a fixed order, and the bind overloads
 * look up an existing binding through ViewDataBinding by layout ID. A subclass must implement each
 * setter to store its value and rebind. Only stepIndex can be read back, through getStepIndex.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import jp.co.weltalin.android.ymail.presentation.tutorial.view.ImapCustomTutorialView;

public abstract class ZendaNoBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Button firstButton;

    @NonNull
    public final Button secondButton;

    @NonNull
    public final Button thirdButton;

    @NonNull
    public final Button fourthButton;

    @NonNull
    public final View topDivider;

    @NonNull
    public final View bottomDivider;

    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final ImapCustomTutorialView tutorialView;

    // region Bindings
    @Nullable
    protected Boolean loadingVisible;

    /**
     * Like the other Boolean variables, this is nullable, and only the subclass decides how null
     * is shown.
     */
    @Nullable
    protected Boolean showPrimary;

    @Nullable
    protected Boolean showSecondary;

    @Nullable
    protected Boolean showTertiary;

    /**
     * A primitive int, so it starts at 0 until setStepIndex runs.
     */
    protected int stepIndex;
    // endregion

    protected ZendaNoBinding(@NonNull Object attachingComponent, @NonNull View rootView, int localFieldCount, @NonNull ProgressBar progressBar, @NonNull Button firstButton, @NonNull Button secondButton, @NonNull Button thirdButton, @NonNull Button fourthButton, @NonNull View topDivider, @NonNull View bottomDivider, @NonNull LinearLayout container, @NonNull TextView messageText, @NonNull ImapCustomTutorialView tutorialView) {
        // The four buttons share a type and are passed by position. Swapping two of them would
        // still compile but would bind the wrong views.
        super(attachingComponent, rootView, localFieldCount);
        this.progressBar = progressBar;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.container = container;
        this.messageText = messageText;
        this.tutorialView = tutorialView;
    }

    /**
     * Passes DataBindingUtil.getDefaultComponent() as the component to the two-argument form.
     */
    public static ZendaNoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The result of j is cast to ZendaNoBinding, so a binding of any other type throws
     * ClassCastException.
     */
    @Deprecated
    public static ZendaNoBinding bind(@NonNull View view, @Nullable Object component) {
        return (ZendaNoBinding) ViewDataBinding.bind(component, view, 2131492989);
    }

    /**
     * Returns whatever the last setStepIndex stored, so the subclass setter must write this field
     * for the getter to reflect it.
     */
    public int getStepIndex() {
        return this.stepIndex;
    }

    public abstract void setLoadingVisible(@Nullable Boolean loadingVisible);

    public abstract void setShowPrimary(@Nullable Boolean showPrimary);

    public abstract void setShowSecondary(@Nullable Boolean showSecondary);

    public abstract void setShowTertiary(@Nullable Boolean showTertiary);

    /**
     * The only setter that takes a primitive, so no null case exists for the step index.
     */
    public abstract void setStepIndex(int stepIndex);
}

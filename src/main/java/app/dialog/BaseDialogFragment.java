package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * Base of the app's dialogs: builds the dialog from its arguments through createDialog, sizes it
 * once it is on screen, and reads the "ymail:args:*" extras that subclasses add.
 */
public abstract class BaseDialogFragment extends DialogArguments<Object> {

    /**
     * Builds the dialog; subclasses style what this returns.
     */
    protected Dialog createDialog(Activity activity, Bundle args, Bundle savedState) {
        return DialogHelper.createAlertDialog(this, activity, args, savedState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog(requireActivity(), getArguments(), savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is shown, so sizing waits for onStart.
        updateDialogSize();
        // An alert dialog closes itself after any button; with a listener, its buttons take the
        // listener of DialogHelper instead, which keeps the dialog open when the listener returns true.
        if (getDialog() instanceof AlertDialog && getListener() != null) {
            View.OnClickListener listener = DialogHelper.createButtonClickListener(this);
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) getDialog()).getButton(which);
                if (button != null) {
                    button.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Tablets get the full-display size, phones 90% of the width.
     */
    protected void updateDialogSize() {
        DialogHelper.applyDialogSize(this, isTablet(), -1, -1);
    }

    protected boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The theme the dialog is built with, kept with the normal dialog style.
     */
    public void setTheme(int themeResId) {
        setStyle(STYLE_NORMAL, themeResId);
    }

    protected Object getArg(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.get(key);
    }

    protected int getIntArg(String key, int defaultValue) {
        Bundle args = getArguments();
        return args == null ? defaultValue : args.getInt(key, defaultValue);
    }

    protected boolean getBooleanArg(String key, boolean defaultValue) {
        return getBooleanArgument(key, defaultValue);
    }

    protected Parcelable getParcelableArg(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getParcelable(key);
    }

    protected Serializable getSerializableArg(String key) {
        return getSerializable(key);
    }
}

package app.dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import java.io.Serializable;
import java.util.List;

import app.dialog.DialogArguments;

/**
 * A dialog that offers a list of labels under a title. A tap on a row reaches the listener as
 * {@code which} = the row position; values bound with {@link #bind} travel in the arguments so the
 * listener reads them back.
 *
 * @param <T> the type of the value the dialog is opened for
 */
public class ListDialogFragment<T> extends DialogArguments<T> {

    /** An array message is shown by the dialog as its rows. */
    private static final String ARG_ITEMS = "dialog:args:message";

    public static <T> ListDialogFragment<T> newInstance(int titleResId, int requestCode, List<String> items) {
        ListDialogFragment<T> fragment = new ListDialogFragment<>();
        Bundle args = fragment.requireArgs();
        args.putInt("dialog:args:title", titleResId);
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putCharSequenceArray(ARG_ITEMS, items.toArray(new CharSequence[0]));
        return fragment;
    }

    public ListDialogFragment<T> bind(String key, Serializable value) {
        requireArgs().putSerializable(key, value);
        return this;
    }

    /** The label of the row at which; null for a button or a position outside the list. */
    public String getItemLabel(int which) {
        Bundle args = getArguments();
        CharSequence[] items = args != null ? args.getCharSequenceArray(ARG_ITEMS) : null;
        if (items == null || which < 0 || which >= items.length) {
            return null;
        }
        return items[which].toString();
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }
}

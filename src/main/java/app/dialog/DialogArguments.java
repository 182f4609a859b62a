package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * A dialog fragment whose dialog is described by its arguments Bundle ("dialog:args:*" extras,
 * see DialogHelper). Clicks and the created view are reported to a DialogListener: the target
 * fragment, else the parent fragment, else the activity, whichever implements it first.
 *
 * @param <T> the type of the value the dialog is opened for
 */
public class DialogArguments<T> extends DialogFragment {

    /**
     * Receives what happens in the dialog.
     */
    public interface DialogListener {

        /**
         * Called once the dialog and its view are built and filled.
         */
        void onDialogCreated(DialogInterface dialog, DialogArguments<?> arguments, View view);

        /**
         * Called for a button (DialogInterface.BUTTON_*) or a list position. Returning false lets
         * the dialog close, true keeps it open.
         */
        boolean onButtonClick(DialogInterface dialog, DialogArguments<?> arguments, int which);
    }

    /**
     * A listener that also hears when the dialog is cancelled or dismissed.
     */
    public interface Callback extends DialogListener {

        void onViewClick(DialogInterface dialog, DialogArguments<?> arguments, View view);

        void onCheckedChange(DialogInterface dialog, DialogArguments<?> arguments, boolean isChecked);

        void onCancel(DialogInterface dialog, DialogArguments<?> arguments);

        void onDismiss(DialogInterface dialog, DialogArguments<?> arguments);
    }

    /**
     * The code the dialog was opened with; listeners tell dialogs apart by it.
     */
    public static final String ARG_REQUEST_CODE = "dialog:args:request_code";

    /**
     * The arguments Bundle, created on first use so that builders can fill it before showing.
     */
    protected Bundle requireArgs() {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
            setArguments(args);
        }
        return args;
    }

    /**
     * The code set when the dialog was built; 0 when none was set.
     */
    public int getRequestCode() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(ARG_REQUEST_CODE, 0);
    }

    public int getDialogId() {
        return getRequestCode();
    }

    public void setDialogId(int dialogId) {
        requireArgs().putInt(ARG_REQUEST_CODE, dialogId);
    }

    /**
     * Stores value under key in the arguments; any type a Bundle holds is accepted.
     */
    public DialogArguments<T> putArgument(String key, Object value) {
        requireArgs().putAll(androidx.core.os.BundleKt.bundleOf(new kotlin.Pair<>(key, value)));
        return this;
    }

    /**
     * The value the dialog is opened for, kept in the arguments so that it outlives recreation.
     */
    public void setPayload(java.io.Serializable payload) {
        requireArgs().putSerializable("dialog:args:payload", payload);
    }

    @SuppressWarnings("unchecked")
    public T getPayload() {
        return (T) getSerializable("dialog:args:payload");
    }

    /**
     * The argument under key, or null when there is none.
     */
    public java.io.Serializable getSerializable(String key) {
        Bundle args = getArguments();
        return args == null ? null : args.getSerializable(key);
    }

    public java.io.Serializable getSerializableArgument(String key) {
        return getSerializable(key);
    }

    public String getStringArgument(String key, String defaultValue) {
        Bundle args = getArguments();
        return args == null ? defaultValue : args.getString(key, defaultValue);
    }

    public int getIntArgument(String key, int defaultValue) {
        Bundle args = getArguments();
        return args == null ? defaultValue : args.getInt(key, defaultValue);
    }

    public boolean getBooleanArgument(String key, boolean defaultValue) {
        Bundle args = getArguments();
        return args == null ? defaultValue : args.getBoolean(key, defaultValue);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogHelper.createAlertDialog(this, requireActivity(), getArguments(), savedInstanceState);
    }

    /**
     * The theme the dialog is built with; 0 means the default theme.
     */
    public int getThemeResId() {
        return getTheme();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        DialogListener listener = getListener();
        if (listener instanceof Callback) {
            ((Callback) listener).onCancel(dialog, this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogListener listener = getListener();
        if (listener instanceof Callback) {
            ((Callback) listener).onDismiss(dialog, this);
        }
    }

    public DialogListener getListener() {
        Fragment target = getTargetFragment();
        if (target instanceof DialogListener) {
            return (DialogListener) target;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof DialogListener) {
            return (DialogListener) parent;
        }
        if (getActivity() instanceof DialogListener) {
            return (DialogListener) getActivity();
        }
        return null;
    }

    /**
     * Passes a click to the listener; the dialog is closed unless the listener returns true.
     */
    public DialogInterface.OnClickListener getButtonClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DialogListener listener = getListener();
                if (listener == null || !listener.onButtonClick(dialog, DialogArguments.this, which)) {
                    dismissAllowingStateLoss();
                }
            }
        };
    }

    /**
     * An empty adapter for the list of the dialog, one row per item in the given row layout; the
     * caller adds the items.
     */
    public <E> ArrayAdapter<E> createListAdapter(Context context, int rowLayoutResId, List<E> items) {
        return new ArrayAdapter<>(context, rowLayoutResId);
    }

    /**
     * The texts of the list rows, as the builder stored them; null when the dialog has no list.
     */
    public List<String> getItems() {
        Bundle args = getArguments();
        return args == null ? null : args.getStringArrayList("dialog:args:list_data");
    }

    /**
     * The text of the list row at position, as the builder stored it; null when the dialog has
     * no list or no such row.
     */
    public String getItemLabel(int position) {
        Bundle args = getArguments();
        List<String> items = args == null ? null : args.getStringArrayList("dialog:args:list_data");
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * The value of the list row at position, from the list the builder stored as payload; null
     * when there is no such row or it is not of the given type.
     */
    public <E> E getItemValue(int position, Class<E> type) {
        Object payload = getPayload();
        if (!(payload instanceof List) || position < 0 || position >= ((List<?>) payload).size()) {
            return null;
        }
        Object item = ((List<?>) payload).get(position);
        return type.isInstance(item) ? type.cast(item) : null;
    }
}

/*
 * Writes a message dialog's texts, layouts, list rows, flags and request code into the fragment's
 * arguments before it is shown. Each setter returns this, so calls chain. Most setters are aliases
 * that forward to one writer: text setters go through putText, layout setters through setLayout,
 * and request codes through the base setDialogId. Overrides of inherited setters call the
 * inherited method and return this, so chaining keeps the builder type. Each call writes the
 * Bundle directly, so the last call for a key wins.
 */
package app.dialogs;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A message dialog filled through chained setters. Texts are a String, a string resource id
 * (Integer) or null for none; everything lands in the arguments Bundle under the
 * "dialog:args:*" keys that DialogHelper reads, so the dialog is rebuilt the same way after a
 * configuration change.
 */
public class MessageDialogBuilder extends AccountDialogFragment {

    /**
     * Shared writer for every text key.
     */
    private MessageDialogBuilder putText(String key, Object text) {
        Bundle args = requireArgs();
        // The Integer test comes first so a resource id stays an int; otherwise toString would
        // turn id 42 into the text "42".
        if (text instanceof Integer) {
            args.putInt(key, (Integer) text);
        } else if (text != null) {
            args.putString(key, text.toString());
        } else {
            // Removing the key lets a null passed to any text setter clear a text set earlier.
            args.remove(key);
        }
        return this;
    }

    public MessageDialogBuilder setTitleText(Object title) {
        return putText("dialog:args:title", title);
    }

    public MessageDialogBuilder setMessageText(Object message) {
        return putText("dialog:args:message", message);
    }

    public MessageDialogBuilder setPositiveText(Object positive) {
        return putText("dialog:args:positive", positive);
    }

    public MessageDialogBuilder setNegativeText(Object negative) {
        return putText("dialog:args:negative", negative);
    }

    /**
     * Writes four keys in order. setTexts("T", null, "OK", null) leaves only the title and
     * positive keys.
     */
    public MessageDialogBuilder setTexts(Object title, Object message, Object positive, Object negative) {
        return putText("dialog:args:title", title)
                .putText("dialog:args:message", message)
                .putText("dialog:args:positive", positive)
                .putText("dialog:args:negative", negative);
    }

    /**
     * Like setTexts, with a third (neutral) text in between.
     */
    public MessageDialogBuilder setAllTexts(Object title, Object message, Object neutral, Object positive, Object negative) {
        // The neutral text has its own key, so writing it after the other four overrides nothing.
        return setTexts(title, message, positive, negative).putText("dialog:args:neutral", neutral);
    }

    public MessageDialogBuilder setTextIds(Integer title, Integer message, Integer positive, Integer negative) {
        // Integer arguments take the resource-id branch of putText; a null Integer clears that
        // key.
        return setTexts(title, message, positive, negative);
    }

    public MessageDialogBuilder setTextIdsWithNegativeButton(Integer title, Integer message, Integer neutral, Integer positive, Integer negative) {
        return setAllTexts(title, message, neutral, positive, negative);
    }

    public MessageDialogBuilder setRequestCode(int requestCode) {
        // Stored under ARG_REQUEST_CODE, where getRequestCode reads it; that returns 0 if this was
        // never called.
        setDialogId(requestCode);
        return this;
    }

    public MessageDialogBuilder setCode(int requestCode) {
        return setRequestCode(requestCode);
    }

    /**
     * The layout the dialog is inflated from instead of the plain alert.
     */
    public MessageDialogBuilder setLayout(int layoutResId) {
        requireArgs().putInt("dialog:args:customview", layoutResId);
        return this;
    }

    public MessageDialogBuilder setLayoutId(int layoutResId) {
        return setLayout(layoutResId);
    }

    public MessageDialogBuilder setLayoutResId(int layoutResId) {
        return setLayout(layoutResId);
    }

    /**
     * The row layout of the dialog's list.
     */
    public MessageDialogBuilder setItemLayoutId(int itemLayoutResId) {
        requireArgs().putInt("dialog:args:list_element_view", itemLayoutResId);
        return this;
    }

    public MessageDialogBuilder setItems(List<String> items) {
        // Copying keeps later changes to the caller's list out of the arguments. A null list
        // stores a null entry, which getItems returns as null.
        requireArgs().putStringArrayList("dialog:args:list_data", items == null ? null : new ArrayList<>(items));
        return this;
    }

    /**
     * The value of each list row, in row order, kept as the payload so that the rows can be read
     * back by position.
     */
    public MessageDialogBuilder setItemValues(List<String> values) {
        // Row values go in as the payload, so getItemValue(position, String.class) finds the row's
        // value. A null list makes getItemValue return null for every position.
        setPayload(values == null ? null : new ArrayList<>(values));
        return this;
    }

    public MessageDialogBuilder setNeutralButton(Object neutral) {
        return putText("dialog:args:neutral", neutral);
    }

    /**
     * Whether a touch outside the dialog closes it.
     */
    public MessageDialogBuilder setOutsideCancelable(boolean cancelable) {
        // Stored under the "dialog:args:cancellable" key.
        requireArgs().putBoolean("dialog:args:cancellable", cancelable);
        return this;
    }

    public MessageDialogBuilder setCanceledOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    @Override
    public MessageDialogBuilder putArgument(String key, Object value) {
        // Narrows the return type only; the base method does the writing.
        super.putArgument(key, value);
        return this;
    }

    public MessageDialogBuilder putIntArg(String key, int value) {
        requireArgs().putInt(key, value);
        return this;
    }

    public MessageDialogBuilder putInt(String key, int value) {
        return putIntArg(key, value);
    }

    public MessageDialogBuilder putBoolean(String key, boolean value) {
        requireArgs().putBoolean(key, value);
        return this;
    }

    public MessageDialogBuilder putSerializable(String key, Serializable value) {
        requireArgs().putSerializable(key, value);
        return this;
    }

    public MessageDialogBuilder putSerializableArg(String key, Serializable value) {
        return putSerializable(key, value);
    }

    public MessageDialogBuilder putBooleanArg(String key, boolean value) {
        return putBoolean(key, value);
    }

    @Override
    public MessageDialogBuilder setTag(String tag) {
        super.setTag(tag);
        return this;
    }

    @Override
    public MessageDialogBuilder setShowTitle(boolean showTitle) {
        super.setShowTitle(showTitle);
        return this;
    }

    @Override
    public MessageDialogBuilder setShowCloseButton(boolean showCloseButton) {
        super.setShowCloseButton(showCloseButton);
        return this;
    }

    @Override
    public MessageDialogBuilder putStringListArg(String key, List<String> values) {
        super.putStringListArg(key, values);
        return this;
    }

    @Override
    public MessageDialogBuilder putStringResArg(String key, int stringResId) {
        super.putStringResArg(key, stringResId);
        return this;
    }

    /**
     * Shows the dialog through the activity's support FragmentManager under tag, which
     * findFragmentByTag can later use to reach it.
     */
    public void showInActivity(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }
}

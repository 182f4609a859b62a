/*
 * Builds and sizes dialogs from a Bundle of "dialog:args:" values. createCustomDialog fills a
 * themed plain Dialog by finding the standard android.R.id title, message, list and button1 to
 * button3 views in its content and binding values to them. createAlertDialog starts from a
 * progress or bare alert dialog and applies the same keys through AlertDialog setters, swapping in
 * a builder-made dialog for a custom layout or an items array. On both paths, taps on buttons and
 * list rows reach the DialogArguments listener's onButtonClick, and a false return dismisses the
 * fragment. The sizing methods rewrite the content view's layout params from display-size ratios
 * and pixel caps.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public final class DialogHelper {

    /**
     * Sizes by ratio alone, because the -1 limits are not positive and so never cap.
     */
    public static void setDialogSize(
            DialogFragment dialogFragment,
            float widthRatio, float heightRatio)
    {
        setDialogSizeWithLimits(dialogFragment, widthRatio, heightRatio, -1, -1);
    }

    /**
     * A ratio below 0 leaves that dimension's layout param untouched, a ratio above 1 uses the
     * full display size, and a ratio in 0..1 scales it, with the compound assignment truncating to
     * int. A positive limit smaller than the result replaces it. Example: a 1080 px width with
     * ratio 0.5 gives 540; maxWidth 500 then yields 500, while maxWidth -1 keeps 540. Returns
     * quietly when the fragment, its dialog, activity, resources or content view is missing.
     */
    public static void setDialogSizeWithLimits(
            DialogFragment dialogFragment,
            float widthRatio, float heightRatio,
            int maxWidth, int maxHeight)
    {
        if (dialogFragment == null) {
            return;
        }
        Dialog dialog = dialogFragment.getDialog();
        if (dialog == null || dialogFragment.getActivity() == null) {
            return;
        }
        Resources resources = dialogFragment.getResources();
        if (resources == null) {
            return;
        }
        View dialogContentView = dialog.findViewById(android.R.id.content);
        if (dialogContentView == null) {
            return;
        }
        DisplayMetrics display = resources.getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = dialogContentView.getLayoutParams();
        if (widthRatio >= 0) {
            int dialogWidth = display.widthPixels;
            if (widthRatio <= 1.0f) {
                dialogWidth *= widthRatio;
            }
            layoutParams.width = (maxWidth > 0 && maxWidth < dialogWidth) ? maxWidth : dialogWidth;
        }
        if (heightRatio >= 0) {
            int dialogHeight = display.heightPixels;
            if (heightRatio <= 1.0f) {
                dialogHeight *= heightRatio;
            }
            layoutParams.height = (maxHeight > 0 && maxHeight < dialogHeight) ? maxHeight : dialogHeight;
        }
    }

    /**
     * Alert dialogs get the full display in both dimensions. Others get 90% of the width, capped
     * by maxWidth, and keep their height because the -1 height ratio skips it, so maxHeight has no
     * effect on that branch.
     */
    public static void applyDialogSize(
            DialogFragment dialogFragment,
            boolean alert,
            int maxWidth, int maxHeight)
    {
        if (alert) {
            setDialogSize(dialogFragment, 1.0f, 1.0f);
        } else {
            setDialogSizeWithLimits(dialogFragment, 0.9f, -1.0f, maxWidth, maxHeight);
        }
    }

    /**
     * Uses the fragment's theme so builder-made dialogs match it. A null activity gives null,
     * which callers treat as no replacement.
     */
    public static AlertDialog.Builder createAlertBuilder(
            Activity context,
            DialogFragment dialogFragment)
    {
        if (context == null) {
            return null;
        }
        return new AlertDialog.Builder(context, dialogFragment.getTheme());
    }

    /**
     * With no extra args the themed Dialog is returned bare. A positive custom layout id replaces
     * the default content; otherwise only the window title is set. The standard-id views are then
     * looked up in whatever content exists, so a custom layout takes part by reusing those ids,
     * and ids it lacks are skipped.
     */
    public static Dialog createCustomDialog(
            DialogArguments<?> dialogArgs,
            Activity context,
            Bundle extraArgs,
            Bundle savedInstanceState)
    {
        // 0 makes Dialog fall back to the context's default dialog theme.
        int theme = 0;
        if (dialogArgs != null) {
            theme = dialogArgs.getThemeResId();
        }
        Dialog dialog = new Dialog(context, theme);
        if (extraArgs != null) {
            int customViewResId = extraArgs.getInt("dialog:args:customview", 0);
            if (customViewResId > 0) {
                // Window features must be requested before setContentView, which is why this block
                // precedes it.
                Window dialogWindow = dialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);
                    dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // A transparent window background leaves only the custom layout's own drawing
                    // visible.
                    dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setContentView(customViewResId);
            } else {
                setDialogTitle(dialog, extraArgs.get("dialog:args:title"));
            }
            // A key that is absent hides the matching view with GONE, so an unused title, message
            // or button takes no space.
            bindText(dialog, extraArgs, "dialog:args:title", android.R.id.title);
            bindText(dialog, extraArgs, "dialog:args:message", android.R.id.message);
            setListData(dialogArgs, dialog, extraArgs, "dialog:args:list_data");
            // Built once and shared by the three buttons, which it tells apart by view id.
            View.OnClickListener buttonClickListener = createButtonClickListener(dialogArgs);
            bindButton(dialog, extraArgs, "dialog:args:positive", android.R.id.button1, buttonClickListener);
            bindButton(dialog, extraArgs, "dialog:args:negative", android.R.id.button2, buttonClickListener);
            bindButton(dialog, extraArgs, "dialog:args:neutral", android.R.id.button3, buttonClickListener);
            // Defaults to true when the key is absent, and it governs only touches outside the
            // window, not the back key.
            dialog.setCanceledOnTouchOutside(
                    extraArgs.getBoolean("dialog:args:cancellable", true));
            if (dialogArgs != null) {
                DialogArguments.DialogListener listener = dialogArgs.getListener();
                if (listener != null) {
                    // Runs after all binding, so the listener receives the content view with its
                    // text, list and buttons already set.
                    listener.onDialogCreated(dialog, dialogArgs, dialog.findViewById(android.R.id.content));
                }
            }
        }
        return dialog;
    }

    /**
     * The base dialog is a ProgressDialog or a bare alert, chosen by the progress-style key. A
     * custom layout or an items array each replace it with a builder-made dialog, which drops any
     * progress style. Title, buttons, cancel-on-outside and icon are applied after those swaps, so
     * they land on whichever dialog is returned. Without extra args the base dialog is returned
     * unconfigured.
     */
    public static Dialog createAlertDialog(
            DialogArguments<?> dialogArgs,
            Activity context,
            Bundle extraArgs,
            Bundle savedInstanceState)
    {
        AlertDialog dialog = createProgressDialog(context, extraArgs);
        if (extraArgs != null) {
            int customViewResId = extraArgs.getInt("dialog:args:customview", 0);
            if (customViewResId > 0) {
                LayoutInflater inflater = context.getLayoutInflater();
                View customView = inflater.inflate(customViewResId, null);
                // dialogArgs is passed where a DialogFragment is expected, so its theme is reused
                // for the builder.
                AlertDialog.Builder builder = createAlertBuilder(context, dialogArgs);
                if (builder != null) {
                    dialog = builder.setView(customView).create();
                    // The layout's list shows the rows and hands a tapped one to the listener, as a plain dialog's does.
                    setListItems(dialogArgs, customView.findViewById(android.R.id.list),
                            extraArgs.getInt("dialog:args:list_element_view", -1), extraArgs.getStringArrayList("dialog:args:list_data"));
                    DialogArguments.DialogListener listener = dialogArgs.getListener();
                    if (listener != null) {
                        listener.onDialogCreated(dialog, dialogArgs, customView);
                    }
                }
            }
            // One DialogInterface listener serves the three buttons and, for an items array, the
            // row taps too.
            DialogInterface.OnClickListener buttonClickListener = dialogArgs.getButtonClickListener();
            Resources resources = context.getResources();
            Object dialogMessage = extraArgs.get("dialog:args:message");
            // An Integer message is read as a string resource id; a null Resources leaves the
            // dialog without a message.
            if (dialogMessage instanceof Integer) {
                if (resources != null) {
                    dialog.setMessage(resources.getString((int) dialogMessage));
                }
            } else if (dialogMessage != null) {
                // An array message becomes a list of rows instead of text. If no builder can be
                // made, the previous dialog is kept, still without a message.
                if (dialogMessage.getClass().isArray()) {
                    AlertDialog itemsDialog = createItemsDialog(dialogArgs, context,
                            (CharSequence[]) dialogMessage, buttonClickListener);
                    if (itemsDialog != null) {
                        dialog = itemsDialog;
                    }
                } else {
                    dialog.setMessage(dialogMessage.toString());
                }
            }
            setDialogTitle(dialog, extraArgs.get("dialog:args:title"));
            setDialogButton(dialog, resources, extraArgs, "dialog:args:positive",
                    AlertDialog.BUTTON_POSITIVE, buttonClickListener);
            setDialogButton(dialog, resources, extraArgs, "dialog:args:negative",
                    AlertDialog.BUTTON_NEGATIVE, buttonClickListener);
            setDialogButton(dialog, resources, extraArgs, "dialog:args:neutral",
                    AlertDialog.BUTTON_NEUTRAL, buttonClickListener);
            dialog.setCanceledOnTouchOutside(
                    extraArgs.getBoolean("dialog:args:cancellable", true));
            // 0 is passed when no icon key is given, meaning no icon resource.
            dialog.setIcon(extraArgs.getInt("dialog:args:icon", 0));
        }
        return dialog;
    }

    /**
     * Returns null without args, which leaves buttons without a click handler. The listener is
     * read on each click rather than now, so one set after creation is still used. Standard button
     * ids map to DialogInterface constants, so a tap on button2 reports BUTTON_NEGATIVE; any other
     * id is passed on as is. A false return from onButtonClick dismisses the fragment, and a true
     * one keeps it open.
     */
    public static View.OnClickListener createButtonClickListener(
            DialogArguments<?> dialogArgs)
    {
        if (dialogArgs == null) {
            return null;
        }
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogArguments.DialogListener listener = dialogArgs.getListener();
                if (listener == null) {
                    return;
                }
                int which;
                switch (view.getId()) {
                case android.R.id.button1:
                    which = DialogInterface.BUTTON_POSITIVE;
                    break;
                case android.R.id.button2:
                    which = DialogInterface.BUTTON_NEGATIVE;
                    break;
                case android.R.id.button3:
                    which = DialogInterface.BUTTON_NEUTRAL;
                    break;
                default:
                    which = view.getId();
                    break;
                }
                if (!listener.onButtonClick(dialogArgs.getDialog(), dialogArgs, which)) {
                    // Allowing state loss avoids the IllegalStateException a plain dismiss throws
                    // once the activity's state has been saved.
                    dialogArgs.dismissAllowingStateLoss();
                }
            }
        };
    }

    /**
     * Only STYLE_SPINNER or STYLE_HORIZONTAL produce a ProgressDialog. The -1 default, or any
     * other value, gives a plain SimpleAlertDialog.
     */
    public static AlertDialog createProgressDialog(
            Activity context,
            Bundle extraArgs)
    {
        int progressStyle = -1;
        if (extraArgs != null) {
            progressStyle = extraArgs.getInt("dialog:args:progress:style", -1);
        }
        if (progressStyle == ProgressDialog.STYLE_SPINNER ||
                progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            ProgressDialog dialog = new ProgressDialog(context);
            dialog.setProgressStyle(progressStyle);
            return dialog;
        }
        return new SimpleAlertDialog(context);
    }

    /**
     * An Integer is taken as a string resource id, a CharSequence is kept with any styling, other
     * objects use toString, and null keeps the current title.
     */
    public static void setDialogTitle(Dialog dialog, Object dialogTitle) {
        if (dialog == null) {
            return;
        }
        if (dialogTitle instanceof Integer) {
            dialog.setTitle((int) dialogTitle);
        } else if (dialogTitle instanceof CharSequence) {
            dialog.setTitle((CharSequence) dialogTitle);
        } else if (dialogTitle != null) {
            dialog.setTitle(dialogTitle.toString());
        }
    }

    /**
     * Nothing is added when the key is absent, so the dialog shows only the buttons that were
     * given. Integer values are text resources read with getText and are skipped if resources is
     * null.
     */
    public static void setDialogButton(
            AlertDialog dialog,
            Resources resources,
            Bundle extraArgs,
            String keyString,
            int which,
            DialogInterface.OnClickListener buttonClickListener)
    {
        if (dialog == null || extraArgs == null) {
            return;
        }
        Object buttonObj = extraArgs.get(keyString);
        if (buttonObj instanceof Integer) {
            if (resources != null) {
                dialog.setButton(which, resources.getText((int) buttonObj), buttonClickListener);
            }
        } else if (buttonObj != null) {
            dialog.setButton(which, buttonObj.toString(), buttonClickListener);
        }
    }

    /**
     * Returns null for null items or a missing activity, and createAlertDialog then keeps its own
     * dialog.
     */
    public static AlertDialog createItemsDialog(
            DialogArguments<?> dialogArgs,
            Activity context,
            CharSequence[] items,
            DialogInterface.OnClickListener itemClickListener)
    {
        if (items == null) {
            return null;
        }
        AlertDialog.Builder builder = createAlertBuilder(context, dialogArgs);
        if (builder == null) {
            return null;
        }
        builder.setItems(items, itemClickListener);
        return builder.create();
    }

    /**
     * Looks up the standard list view; the overload below ignores a layout that has none.
     */
    public static <T> void setListItems(
            DialogArguments<?> dialogArgs,
            Dialog dialog,
            int customViewResId,
            final ArrayList<T> items)
    {
        if (dialogArgs == null || dialog == null) {
            return;
        }
        setListItems(dialogArgs, dialog.findViewById(android.R.id.list), customViewResId, items);
    }

    /** The rows of [items] in this list view of the dialog, as above. */
    public static <T> void setListItems(
            DialogArguments<?> dialogArgs,
            View listView,
            int customViewResId,
            final ArrayList<T> items)
    {
        // Null or empty data leaves the list view untouched, with no click handler and no adapter.
        if (items == null || items.isEmpty()) {
            return;
        }
        if (!(listView instanceof ListView)) {
            return;
        }
        ((ListView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int which, long id) {
                // A row tap reports its position, from 0 upward, as which, through the same
                // onButtonClick the buttons use. The button constants are negative, so a listener
                // can tell rows from buttons. A false return dismisses the fragment.
                DialogArguments.DialogListener listener = dialogArgs.getListener();
                if (listener != null &&
                        !listener.onButtonClick(dialogArgs.getDialog(), dialogArgs, which)) {
                    dialogArgs.dismissAllowingStateLoss();
                }
            }
        });
        // The -1 default from list_element_view, and any other non-positive id, fall back to the
        // platform's one-line text row.
        if (customViewResId <= 0) {
            customViewResId = android.R.layout.simple_list_item_1;
        }
        ArrayAdapter listAdapter = dialogArgs.createListAdapter(listView.getContext(), customViewResId, items);
        ((ListView) listView).setAdapter(listAdapter);
        listAdapter.addAll(items);
    }

    public static void setListData(
            DialogArguments<?> dialogArgs,
            Dialog dialog,
            Bundle extraArgs,
            String keyString)
    {
        if (extraArgs == null) {
            return;
        }
        // The list is bound only when the key exists; a stored null list is ignored further down.
        if (extraArgs.containsKey(keyString)) {
            ArrayList<String> listData = extraArgs.getStringArrayList(keyString);
            setListItems(dialogArgs, dialog,
                    extraArgs.getInt("dialog:args:list_element_view", -1), listData);
        }
    }

    /**
     * Returns the found view even when it is not a TextView, so bindButton can still attach its
     * click handler. Returns null only when dialog or args are null or no view has the id.
     */
    public static View bindText(
            Dialog dialog,
            Bundle extraArgs,
            String keyString,
            int viewId) {
        if (dialog == null || extraArgs == null) {
            return null;
        }
        View view = dialog.findViewById(viewId);
        if (!(view instanceof TextView)) {
            return view;
        }
        Object dialogText = extraArgs.get(keyString);
        TextView textView = (TextView) view;
        if (dialogText == null) {
            textView.setVisibility(View.GONE);
        } else {
            // Integers are text resources, resolved through the view's own context.
            if (dialogText instanceof Integer) {
                textView.setText(textView.getContext().getResources().getText((int) dialogText));
            } else if (dialogText instanceof CharSequence) {
                textView.setText((CharSequence) dialogText);
            } else {
                textView.setText(dialogText.toString());
            }
            // Set explicitly so the view shows even if its layout starts it hidden.
            textView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    public static View bindButton(
            Dialog dialog,
            Bundle extraArgs,
            String keyString,
            int buttonResId,
            View.OnClickListener buttonClickListener)
    {
        // The handler is attached even when the key is absent and bindText has hidden the view.
        View view = bindText(dialog, extraArgs, keyString, buttonResId);
        if (view != null) {
            view.setOnClickListener(buttonClickListener);
        }
        return view;
    }

    /**
     * AlertDialog's constructors are protected, so this public subclass is what lets
     * createProgressDialog make a bare alert dialog from a context.
     */
    public static class SimpleAlertDialog extends AlertDialog {
        public SimpleAlertDialog(Context context) {
            super(context);
        }
    }
}

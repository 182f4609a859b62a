/*
 * Builds and shows the app's dialogs as fragments. The create methods fill a MessageDialogBuilder
 * or another DialogArguments subclass with a title, message, positive and negative texts (given as
 * integers or strings), a layout id, a dialog id and keyed arguments. The show methods hand the
 * result to an activity's or fragment's manager, using the dialog id as the fragment tag. Helper
 * methods read back from a shown dialog (its edit text, list adapter or checkbox) and act on the
 * positive button, such as turning confirmations off in GlobalConfig or opening a url. Reminder
 * scheduling runs as a chain of preset list, date picker, time picker and edit dialog: each
 * callback opens the next step, or the previous one on cancel, and carries the original date and
 * time along.
 */
package app.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.appeal.FolderType;

import app.util.CollectionUtils;
import app.util.FragmentUtils;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.ThemeUtils;
import app.util.ViewUtils;

import app.mail.util.AppUtils;
import app.mail.util.BrowserLauncher;
import app.mail.util.FilterUtils;
import app.mail.util.NotificationStatusUtils;
import app.mail.util.SpecialFolderComparator;
import app.mail.util.SystemFolderComparator;
import app.mail.util.TimeUtils;

import app.settings.CollaborationRegisterDialogFragment;

import app.adapter.BaseListAdapter;

import app.dialog.DialogArguments;
import app.dialog.FragmentDialogs;

import app.mail.apix.MailApis;
import app.mail.AccountConfigHolder;
import app.mail.migration.GlobalConfig;
import app.request.TaskExecutor;
import app.setup.LimitType;
import app.account5.AccountInfo;
import app.account6.FolderModel;
import account.AccountModel;
import telrebex.TelreBexUtils;
import ymail.folder.FolderFinder2;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import jp.co.weltalin.android.ymail.YMailApplication;
import jp.co.weltalin.android.ymail.jsonconf.entities.YMailPromotionJsonModel;
import jp.co.weltalin.android.ymail.log.Tracker;
import jp.co.weltalin.android.ymail.log.Screen;
import jp.co.weltalin.android.ymail.nativeapp.activity.YMailBaseActionBarActivity;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.dialog.YMailReminderSettingPreset;
import jp.co.weltalin.android.ymail.nativeapp.theme.ThemeDrawables;
import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginAccountLimitDialogFragment;
import jp.co.weltalin.android.ymail.presentation.account.add.dialog.LoginNavigationErrorDialogFragment;

/**
 * Facade and utility class for showing dialogs.
 */
public final class Dialogs {
    /**
     * Shows a one-button error dialog inside the fragment under id -105, the id the network error
     * dialogs also use. While any such dialog is a child of this fragment, the call does nothing,
     * and the notes text is left null.
     */
    public static void showFragmentErrorDialog(Fragment fragment, String titleText, String messageText) {
        showFragmentDialogWithCode(fragment, titleText, messageText, null, -105);
    }

    /**
     * Tries to convert a {@link DialogInterface} to a {@link Dialog} via an instance check.
     *
     * @return If the {@link DialogInterface} is an instance of a {@link Dialog}, it is returned as
     * such; null is returned otherwise.
     */
    public static Dialog asDialog(DialogInterface dlg) {
        return (dlg instanceof Dialog) ? (Dialog) dlg : null;
    }

    /**
     * createCheckboxDialog supplies a fixed checkbox text and puts helpMessage into the notes. The
     * warning text is added under its own key. Display goes through showInActivity with the id as
     * tag, not through this class's showDialogIfNotShown, and a null activity skips the whole
     * call.
     */
    public static void showWarningDialog(FragmentActivity activity, Object title, Object message, Object warningText, Object helpMessage, int dialogId) {
        if (activity != null) {
            createCheckboxDialog(title, message, helpMessage, dialogId).putArgument("ymail:args:warning_text", warningText).showInActivity(activity, String.valueOf(dialogId));
        }
    }

    public static void showNetworkErrorDialog(FragmentActivity activity) {
        // Title and message are fixed resources and there is one default positive button. The
        // shared id -105 means a second network or error dialog is not stacked while one is in the
        // activity.
        showDialogWithNote(activity, 2131820657, 2131820659, -105);
    }

    /**
     * Gets a dialog width of 90% of the screen width.
     */
    public static int getDialogWidth(Context context) {
        // Fractions are truncated by the cast. A screen 1080 pixels wide gives 0.9 × 1080 = 972; a
        // screen 1081 wide gives 972.9, which becomes 972.
        float rate = 0.9f;
        return (int) (rate * ScreenUtils.getWidthPixels(context));
    }

    public static void showEasyFilterDialog(FragmentActivity activity, boolean easyFilterChecked) {
        // The checked flag is stored under the same checked_easy_filter key that setupFolderPicker
        // reads to set its checkbox.
        showEasyFilterDialogWithFlag(activity, 2131820657, 2131820659, -123, easyFilterChecked);
    }

    public static String getDialogEditTextValue(DialogInterface dialog) {
        // Returns null when the interface is not a Dialog, when it has no android.R.id.edit view,
        // or when that view is not an EditText. Otherwise it returns the current text, which may
        // be empty.
        View v = findDialogView(dialog, android.R.id.edit);
        if (!(v instanceof EditText)) {
            return null;
        }
        return ((EditText) v).getText().toString();
    }

    public static void showFragmentDialog(Fragment fragment, Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Uses the fragment's child manager through showDialogFragment, so a child with the same
        // id tag blocks a second copy.
        if (fragment != null) {
            showDialogFragment(fragment, createLayoutDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId), dialogId);
        }
    }

    public static ListAdapter getDialogListAdapter(DialogInterface dialog) {
        // Returns null when the interface is not a Dialog or its android.R.id.list view is missing
        // or not a ListView. Once header or footer views are added, ListView hands back its
        // HeaderViewListAdapter wrapper here, not the adapter that was set.
        View v = findDialogView(dialog, android.R.id.list);
        if (!(v instanceof ListView)) {
            return null;
        }
        return ((ListView) v).getAdapter();
    }

    public static void showDialog(FragmentActivity activity, Object titleObj, Object messageObj, int dialogId) {
        // createDialog supplies the default positive and negative texts.
        if (activity != null) {
            showDialogIfNotShown(activity, createDialog(titleObj, messageObj, dialogId), dialogId);
        }
    }

    /**
     * Returns half the span between the first and last visible positions, using integer division.
     * With first 10 and last 21 it gives (21 - 10) / 2 = 5. When nothing is laid out, last is
     * first - 1, and the result truncates to 0. The value serves as the offset that places a
     * scrolled-to row about halfway down.
     */
    private static int getVisibleItemCount(ListView lv) {
        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();
        return (last - first) / 2;
    }

    public static void showActivityDialog(FragmentActivity activity, Object titleObj, Object messageObj, Object positiveObj, Object negativeObj, int dialogId) {
        if (activity != null) {
            showDialogIfNotShown(activity, createLayoutDialog(titleObj, messageObj, positiveObj, negativeObj, dialogId), dialogId);
        }
    }

    public static long getRemainingDelay(long dialogDelayMillis) {
        // Gives the milliseconds left until one second after dialogDelayMillis on the uptime
        // clock. For example, with dialogDelayMillis 5000 and uptime 5400, the result is 1000 +
        // 5000 - 5400 = 600. Once more than a second has passed, the result is negative.
        return 1000 + dialogDelayMillis - SystemClock.uptimeMillis();
    }

    public static void showSaveDialog(FragmentActivity activity, Object titleObj, Object messageObj, Object notesObj, int dialogId, String saveText) {
        // Fills in the same default positive and negative resource texts that createDialog uses.
        showSaveStringDialog(activity, titleObj, messageObj, 2131821034, 2131821033, notesObj, dialogId, saveText);
    }

    public static BaseListAdapter<?> getDialogSelectionAdapter(DialogInterface dialog) {
        // Returns null unless the list's adapter is itself a BaseListAdapter;
        // setDialogSelectedIndex relies on that null to do nothing.
        ListAdapter listAdapter = getDialogListAdapter(dialog);
        if (!(listAdapter instanceof BaseListAdapter)) {
            return null;
        } else {
            return (BaseListAdapter<?>) listAdapter;
        }
    }

    public static void showSaveStringDialog(FragmentActivity activity, Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, Object notesObj, int dialogId, String saveText) {
        // Uses the options layout, stores saveText under save_string, clears the checkbox text to
        // null and puts notesObj into the notes. The dialog is then shown only if no fragment
        // already has the id tag.
        if (activity != null) {
            DialogArguments<?> dialog = createOptionsDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId);
            dialog.putArgument("ymail:args:save_string", saveText);
            setCheckboxAndNotes(dialog, null, notesObj);
            showDialogIfNotShown(activity, dialog, dialogId);
        }
    }

    public static View findDialogView(DialogInterface dialog, int id) {
        // A DialogInterface that is not a Dialog gives null. Otherwise the lookup runs on the
        // dialog's own view tree.
        Dialog d = asDialog(dialog);
        if (d == null) {
            return null;
        }
        return d.findViewById(id);
    }

    public static void showTextDialog(FragmentActivity activity, Object titleObject, Object messageObject, Object notesObj, int dialogId) {
        if (activity != null) {
            // createCheckboxDialog adds a fixed checkbox text and the default two buttons, with
            // notesObj as the help text below.
            showDialogIfNotShown(activity, createCheckboxDialog(titleObject, messageObject, notesObj, dialogId), dialogId);
        }
    }

    /**
     * Check if dialog's positive button was clicked and if so try to open the url set as argument.
     */
    public static boolean openUrlIfConfirmed(FragmentActivity activity, DialogArguments<?> arguments, int which) {
        // Returns true only when the positive button was pressed and the arguments carry a url
        // under the key createUrlDialog writes. A missing activity or arguments, any other button,
        // or no url all return false, and nothing opens.
        if ((activity == null) || (arguments == null) || (which != DialogInterface.BUTTON_POSITIVE))
            return false;

        String url = arguments.getStringArgument("ymail:args:url", null);
        if (url != null) {
            BrowserLauncher.openInBrowser(activity, url, 0, false, -1);
            return true;
        }

        return false;
    }

    public static void showChoiceDialog(FragmentActivity activity, Object titleObject, Object messageObject, Object checkboxObj, Object notesObj, int dialogId) {
        if (activity != null) {
            // checkboxObj is the checkbox label and notesObj the notes text, both set through
            // setCheckboxAndNotes.
            showDialogIfNotShown(activity, createDialogWithNotes(titleObject, messageObject, checkboxObj, notesObj, dialogId), dialogId);
        }
    }

    public static boolean isCheckboxShown(DialogInterface dialog, DialogArguments<?> arguments) {
        // Only arguments that are an AccountDialogFragment count. For any other type the answer is
        // false, even if the layout has a checkbox.
        if (!(arguments instanceof AccountDialogFragment)) {
            return false;
        }
        Dialog d = (dialog instanceof Dialog) ? (Dialog) dialog : null;
        return d != null && ViewUtils.isVisible(d.findViewById(android.R.id.checkbox));
    }

    public static void showImageDialog(FragmentActivity activity, Object titleObj, Object messageObj, int imageResId, int dialogId) {
        if (activity != null) {
            // createImageDialog gives one default positive button and stores the image resource id
            // under its argument key.
            showDialogIfNotShown(activity, createImageDialog(titleObj, messageObj, imageResId, dialogId), dialogId);
        }
    }

    public static boolean isCheckboxChecked(DialogInterface dialog, DialogArguments<?> arguments) {
        // As in isCheckboxShown, other argument types report unchecked. The fragment does the
        // check itself, given the dialog (null when the interface is not a Dialog) and the
        // checkbox id.
        if (!(arguments instanceof AccountDialogFragment)) {
            return false;
        }
        Dialog d = (dialog instanceof Dialog) ? (Dialog) dialog : null;
        return ((AccountDialogFragment) arguments).isViewChecked(d, android.R.id.checkbox);
    }

    /**
     * Boiletplate dialog with an optional textview and optional icon.
     */
    public static void showIconDialog(FragmentActivity activity, Object titleObject, Object messageObject, Object helpMessageObj, Object checkboxObj, int resId, int dialogId) {
        // createIconDialog passes helpMessageObj and checkboxObj on as the positive and negative
        // button texts of createLayoutDialog, not as notes or checkbox label.
        if (activity != null) {
            showDialogIfNotShown(activity, createIconDialog(titleObject, messageObject, helpMessageObj, checkboxObj, resId, dialogId), dialogId);
        }
    }

    /**
     * Footer tap on the reminder preset list: logs the event, dismisses the preset dialog by its
     * tag 1134 and opens the date picker with every value null. The picker therefore starts in
     * new-reminder mode on today's date.
     */
    private static void onUpgradePromoClicked(Screen screen, FragmentActivity activity, List<AccountInfo> accounts, View view) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_setting", "free", null, null, true);
        FragmentDialogs.dismissDialog(activity, String.valueOf(1134));
        showReminderDatePicker(activity, accounts, null, null, null, null, null, screen);
    }

    /**
     * Root of most builders here: it stores the four texts in title, message, positive, negative
     * order along with the id, but no layout. Callers set the layout and cancel behaviour on top.
     */
    public static MessageDialogBuilder createBaseDialog(Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        MessageDialogBuilder arguments = new MessageDialogBuilder();
        arguments.setTexts(titleObject, messageObject, positiveObject, negativeObject);
        arguments.setDialogId(dialogId);
        return arguments;
    }

    /**
     * Date picker callback that chooses the time the following time picker opens at, then opens
     * it. The three ...BeforeEditing values are the date the picker opened with, and now is the
     * Calendar taken when the picker was built. originalHour and originalMinute are null unless
     * the picker was opened in edit mode.
     */
    private static void onReminderDatePicked(Screen screen, int selectedYearBeforeEditing, int selectedMonthBeforeEditing, int selectedDayBeforeEditing, Calendar now, boolean editMode, Integer originalHour, Integer originalMinute, FragmentActivity activity, List<AccountInfo> accounts, Integer year, Integer month, Integer day, DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
        // Nothing happens, not even logging, when the picker view is not on screen.
        if (!view.isShown()) return;

        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_date_picker", "set", null, null, true);

        // Both sides use Calendar's zero-based months, since the picker was opened with values
        // read from Calendar or passed through from it.
        boolean dateChanged = (selectedYear != selectedYearBeforeEditing || selectedMonth != selectedMonthBeforeEditing || selectedDay != selectedDayBeforeEditing);
        // isToday is judged against now from picker creation, not the moment the date was set.
        boolean isToday = (selectedYear == now.get(Calendar.YEAR) && selectedMonth == now.get(Calendar.MONTH) && selectedDay == now.get(Calendar.DATE));

        int selectedHour = 0;
        int selectedMinute = 0;
        // A default time is computed for a new reminder or when the edited date changed. An edit
        // that keeps the same date restores the original hour and minute.
        if (!editMode || dateChanged) {
            if (!isToday) {
                selectedHour = 8; // from 8:00
            } else {
                int currentHourOfDay = now.get(Calendar.HOUR_OF_DAY);
                // From 22:00 on, the current time itself is used: at 22:47 the picker opens at
                // 22:47.
                if (currentHourOfDay >= 22) {
                    selectedHour = now.get(Calendar.HOUR_OF_DAY);
                    selectedMinute = now.get(Calendar.MINUTE);
                } else if (currentHourOfDay >= 18) {
                    // From 18:00 to 21:59, the time is two hours ahead on the hour, read from a
                    // fresh Calendar. At 19:35, setting minutes to 0 gives 19:00, and adding 2
                    // hours gives 21:00, so the minute is 0.
                    Calendar later = Calendar.getInstance();
                    later.set(Calendar.MINUTE, 0);
                    later.add(Calendar.HOUR_OF_DAY, 2);
                    selectedHour = later.get(Calendar.HOUR_OF_DAY);
                    selectedMinute = later.get(Calendar.MINUTE);
                } else {
                    // Before 18:00, the time is three hours ahead on the hour: 9:10 becomes 9:00
                    // and then 12:00, and 17:59 becomes 20:00. Adding to HOUR_OF_DAY can roll into
                    // the next day, but only the hour and minute are kept.
                    Calendar later = Calendar.getInstance();
                    later.set(Calendar.MINUTE, 0);
                    later.add(Calendar.HOUR_OF_DAY, 3);
                    selectedHour = later.get(Calendar.HOUR_OF_DAY);
                    selectedMinute = later.get(Calendar.MINUTE);
                }
            }
        } else {
            // Non-null here, because editMode is true only when all five values were given to
            // createDatePickerDialog.
            selectedHour = originalHour.intValue();
            selectedMinute = originalMinute.intValue();
        }

        // The originals travel along so a cancel in the time picker can reopen the date picker as
        // it was. The selected date goes into the reminder once a time is set.
        showReminderTimePicker(activity, accounts, year, month, day, originalHour, originalMinute, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, screen);
    }

    public static MessageDialogBuilder createListDialog(Object titleObject, int dialogId, List<String> items, int selectedIndex) {
        // Has only a negative button. The selected index is stored under selected_index so the
        // list can mark the current choice.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, null, null, 2131821033, dialogId);
        arguments.setLayoutId(2131493251);
        arguments.setItemLayoutId(2131493247);
        arguments.setCanceledOnTouchOutside(false);
        arguments.setItems(items);
        arguments.putInt("ymail:args:selected_index", selectedIndex);
        return arguments;
    }

    /**
     * Cancel in the date picker goes back one step. In edit mode it reopens the edit dialog with
     * the original values, which are non-null then; otherwise it reopens the preset list.
     */
    private static void onReminderDateCancelled(Screen screen, boolean editMode, FragmentActivity activity, List<AccountInfo> accounts, Integer originalYear, Integer originalMonth, Integer originalDay, Integer originalHour, Integer originalMinute, DialogInterface dialogInterface, int which) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_date_picker", "cancel", null, null, true);

        if (editMode) {
            showReminderEdit(activity, accounts, originalYear, originalMonth, originalDay, originalHour, originalMinute, screen);
        } else {
            showReminderSettings(activity, accounts, screen);
        }
    }

    private static CollaborationRegisterDialogFragment createWebViewDialog(String url, String patternId, String fromMailAddress, boolean isRepop, Screen screenName) {
        // Fixed id 1108, with a close text and both cancel paths turned off, so the dialog closes
        // only through its own controls. The url, pattern id, sender address, repop flag and
        // screen travel as arguments.
        CollaborationRegisterDialogFragment arguments = new CollaborationRegisterDialogFragment();
        arguments.setDialogId(1108);
        arguments.setCloseText(2131821028);
        arguments.setCanceledOnTouchOutside(false);
        arguments.putArgument("ymail:args:webview_url", url);
        arguments.setLayoutId(2131493243);
        arguments.putArgument("ymail:args:pattern_id", patternId);
        arguments.putArgument("ymail:args:from_mail_address", fromMailAddress);
        arguments.putBoolean("ymail:args:is_repop", isRepop);
        arguments.setCancelable(false);
        arguments.setCanceledOnTouchOutside(false);
        arguments.putScreen("ymail:args:screen_name", screenName);
        return arguments;
    }

    /**
     * The year, month and day here are the date chosen in the date picker, combined with the
     * picked time for the edit dialog.
     */
    private static void onReminderTimePicked(Screen screen, FragmentActivity activity, List<AccountInfo> accounts, Integer year, Integer month, Integer day, TimePicker view, int selectedHour, int selectedMinute) {
        if (!view.isShown()) return;

        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_time_picker", "set", null, null, true);

        showReminderEdit(activity, accounts, year, month, day, selectedHour, selectedMinute, screen);
    }

    public static MessageDialogBuilder createDialog(Object titleObject, Object messageObject, int dialogId) {
        // A two-button dialog in the standard layout, using the same default positive and negative
        // texts as several other builders here.
        return createLayoutDialog(titleObject, messageObject, 2131821034, 2131821033, dialogId);
    }

    /**
     * Returns to the date picker with the original values. When those were null, it starts over in
     * new-reminder mode on today's date.
     */
    private static void onReminderTimeCancelled(Screen screen, FragmentActivity activity, List<AccountInfo> accounts, Integer originalYear, Integer originalMonth, Integer originalDay, Integer originalHour, Integer originalMinute, DialogInterface dialogInterface, int which) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_time_picker", "cancel", null, null, true);

        showReminderDatePicker(activity, accounts, originalYear, originalMonth, originalDay, originalHour, originalMinute, screen);
    }

    public static MessageDialogBuilder createLayoutDialog(Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Most builders in this class end up here: it sets the standard layout and keeps a touch
        // outside from closing the dialog.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId);
        arguments.setLayoutId(2131493250);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showDialogWithDefaults(FragmentActivity activity, Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Passes a null key and value, so only the non-cancelable dialog itself is shown.
        showDialogWithSerializable(activity, titleObject, messageObject, positiveObject, negativeObject, dialogId, null, null);
    }

    public static void showDialogWithSerializable(FragmentActivity activity, Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId, String key, Serializable value) {
        // The builder is made even when activity is null, but it is shown only for a non-null
        // activity, through showInActivity with the id as tag.
        MessageDialogBuilder arguments = createNonCancelableDialogV(titleObject, messageObject, positiveObject, negativeObject, dialogId);
        if (activity != null) {
            arguments.putSerializable(key, value).showInActivity(activity, String.valueOf(dialogId));
        }
    }

    public static AccountDialogFragment createFunctionNameDialog(Context context, String title) {
        return FunctionNameDialog.Companion.create(context, title);
    }

    /**
     * Boiletplate dialog with an optional textview.
     */
    public static MessageDialogBuilder createDialogWithFlag(Object titleObject, Object messageObj, Object cancelObj, Object okObj, int dialogId, String key, boolean value) {
        // cancelObj lands in the positive-text slot and okObj in the negative one, following
        // createLayoutDialog's order. The boolean is stored under the caller's key.
        MessageDialogBuilder dialog = createLayoutDialog(titleObject, messageObj, cancelObj, okObj, dialogId);
        dialog.putBoolean(key, value);
        return dialog;
    }

    private static void scrollToSelectedItem(final ListView listView, final HighlightedFolderAdapter adapter) {
        // Waits 500 ms, then asks the adapter for the highlighted row. While the adapter reports a
        // negative position, the same Runnable posts itself again every 300 ms. Once a position is
        // found, the scroll is posted to the main thread.
        if (listView == null || adapter == null) return;

        TaskExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                final int pos = adapter.findHighlightPosition();
                if (pos < 0) {
                    TaskExecutor.postDelayed(this, 300);
                } else {
                    TaskExecutor.postToMain(() -> scrollToSelected(listView, pos));
                }
            }

            // The offset is half the visible span, measured when the scroll runs, so the target
            // ends up about halfway down the list.
            private void scrollToSelected(ListView listView, int position) {
                scrollToPosition(listView, position, getHalfVisibleCount(listView));
            }
        }, 500);
    }

    /**
     * Boiletplate dialog with an optional textview and an optional checkbox.
     */
    public static MessageDialogBuilder createCheckboxDialog(Object titleObject, Object messageObj, Object helpMessageObj, int dialogId) {
        // The checkbox label is a fixed resource, the help text goes into the notes, and the
        // default two buttons apply.
        return createDialogWithNotes(titleObject, messageObj, 2131821058, helpMessageObj, dialogId);
    }

    public static void setCheckboxAndNotes(DialogArguments<?> arguments, Object checkboxObj, Object helpMessageObj) {
        // Both keys are written in one chain, even when a value is null. A null arguments object
        // does nothing.
        if (arguments != null) {
            arguments.putArgument("ymail:args:checkbox_text", checkboxObj).putArgument("ymail:args:notes_text", helpMessageObj);
        }
    }

    /**
     * Boiletplate dialog with an optional textview and an optional checkbox.
     */
    public static MessageDialogBuilder createDialogWithNotes(Object titleObject, Object messageObj, Object checkboxObj, Object helpMessageObj, int dialogId) {
        // Adds the default positive and negative texts, then the checkbox label and notes.
        return createDialogWithTexts(titleObject, messageObj, 2131821034, 2131821033, checkboxObj, helpMessageObj, dialogId);
    }

    /**
     * Sets the checked state for checkbox inside the dialog.
     * The dialog should already be shown before calling this method.
     *
     * @param dialogView The containing view. It is possible to give {@code null} as {@code dialogView}
     *                   in case the given {@code arguments} can be type-cast into the checkbox.
     */
    public static void setCheckboxChecked(final DialogArguments<?> arguments, final View dialogView, final boolean checked) {
        // With a view, the checkbox is looked up by android.R.id.checkbox. Without one, the
        // arguments object itself is tried. Either way, the state is set only if the object
        // implements Checkable; otherwise nothing changes.
        final Object checkbox = (dialogView != null) ? dialogView.findViewById(android.R.id.checkbox) : arguments;
        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(checked);
        }
    }

    /**
     * Boiletplate dialog with an optional textview and an optional checkbox.
     */
    public static MessageDialogBuilder createDialogWithTexts(Object titleObject, Object messageObj, Object cancelObj, Object okObj, Object checkboxObj, Object helpMessageObj, int dialogId) {
        // Same text order as createLayoutDialog: cancelObj becomes the positive text and okObj the
        // negative one.
        MessageDialogBuilder dialog = createLayoutDialog(titleObject, messageObj, cancelObj, okObj, dialogId);
        setCheckboxAndNotes(dialog, checkboxObj, helpMessageObj);
        return dialog;
    }

    public static void setFolderIdText(DialogArguments<?> arguments, String folderIdText) {
        // setupFolderPicker reads this value back to pick the highlighted folder. Unlike the other
        // setters here, it needs non-null arguments.
        arguments.putArgument("ymail:args:folder_id_text", folderIdText);
    }

    /**
     * Boiletplate dialog with an optional image.
     */
    public static MessageDialogBuilder createImageDialog(Object titleObject, Object messageObject, int imageResId, int dialogId) {
        // The default positive text goes through createIconDialog's helpMessageObj slot, which is
        // its positive-button slot. The null negative leaves a single button.
        return createIconDialog(titleObject, messageObject, 2131821034, null, imageResId, dialogId);
    }

    public static void setImageResourceId(DialogArguments<?> argument, int imageResourceId) {
        if (argument != null) {
            // Stored only when argument is non-null.
            argument.putArgument("ymail:args:image_resource_id", imageResourceId);
        }
    }

    /**
     * Boiletplate dialog with an optional textview and an optional icon.
     */
    public static MessageDialogBuilder createIconDialog(Object titleObject, Object messageObject, Object helpMessageObj, Object checkboxObj, int imageResId, int dialogId) {
        // The texts follow createLayoutDialog's order, so helpMessageObj is the positive and
        // checkboxObj the negative button text. The image resource id is then added as an
        // argument.
        MessageDialogBuilder dialog = createLayoutDialog(titleObject, messageObject, helpMessageObj, checkboxObj, dialogId);
        setImageResourceId(dialog, imageResId);
        return dialog;
    }

    /**
     * Shows or hides both footer views together, so they never disagree. A null view does nothing.
     */
    private static void setFooterVisibility(View view, boolean visible) {
        if (view == null) return;

        ViewUtils.setVisible(view.findViewById(2131296863), visible);
        ViewUtils.setVisible(view.findViewById(2131296861), visible);
    }

    /**
     * Parameterized dialog which takes a Serializable.
     */
    public static MessageDialogBuilder createSerializableDialog(Object titleObject, int layoutId, int itemLayoutId, int dialogId, Serializable arguments) {
        // Builds a list dialog with only a negative button. The Serializable becomes the payload,
        // which setupFolderPicker later reads back as the folder list.
        MessageDialogBuilder dialog = createSimpleDialog(titleObject, 2131821033, layoutId, itemLayoutId, dialogId);
        dialog.setPayload(arguments);
        return dialog;
    }

    public static void setDialogSelectedIndex(DialogInterface dlg, int selected) {
        // Does nothing when getDialogSelectionAdapter finds no BaseListAdapter.
        BaseListAdapter<?> adapter = getDialogSelectionAdapter(dlg);
        if (adapter != null) {
            adapter.setSelectedIndex(selected);
        }
    }

    /**
     * Creates a dialog with two buttons using the plain layout.
     */
    public static MessageDialogBuilder createPlainDialog(Object titleObject, Object messageObject, int dialogId) {
        // Starts from createDialog's two default buttons, then swaps in the plain layout.
        MessageDialogBuilder dialog = createDialog(titleObject, messageObject, dialogId);
        dialog.setLayoutId(2131493265);
        return dialog;
    }

    /**
     * Shows the footer status line only when notifications are on for the account and the folder
     * is not trash. Its icon, text color and text then depend on whether FilterUtils allows
     * filtering for this folder. In every other case both footer views are hidden. A null view,
     * folder or account returns before anything changes.
     */
    public static void updateAccountStatusIcon(Context context, FragmentActivity activity, View view, FolderModel folder, AccountModel account) {
        if (view == null || folder == null || account == null) return;

        String accountName = account.getAccountName();
        MailApis.getApiModeForAccount(context, account);
        NotificationStatusUtils.NotificationStatus notificationStatus = NotificationStatusUtils.getNotificationStatus(accountName);
        boolean isDisplay = notificationStatus == NotificationStatusUtils.NotificationStatus.STATUS_ON && !folder.isFolderType(FolderType.TRASH);
        if (isDisplay) {
            boolean enabledFilter = FilterUtils.isFilterFolderAllowed(context, AccountConfigHolder.instance.resolveAccountStoreForApp(accountName), folder, account);
            int drawableId;
            int resId;
            int colorId;
            if (enabledFilter) {
                drawableId = 2131231079;
                resId = 2131821089;
                colorId = 2131099770;
            } else {
                drawableId = 2131231078;
                resId = 2131821088;
                colorId = 2131099744;
            }

            Drawable icon = ResourceUtils.getDrawable(context, drawableId);
            TextView description = (TextView) view.findViewById(2131296862);
            // The icon is placed at the start of the text, at its own size.
            description.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            description.setTextColor(ResourceUtils.getColor(context, colorId));
            description.setText(activity.getString(resId));
            setFooterVisibility(view, true);
        } else {
            setFooterVisibility(view, false);
        }
    }

    /**
     * Creates a dialog displaying a list of folders using the given
     * folderList for initializing the dialog's contents.
     *
     * @return A {@link MessageDialogBuilder} object. Alternatively {@code null}
     * if {@code folderList} equals {@code null}.
     */
    public static MessageDialogBuilder createFolderListDialog(ArrayList<FolderModel> folderList, Object titleObject, int layoutId, int itemLayoutId, int dialogId) {
        // Builds the display names in the same order as folderList, so row i of the list matches
        // folder i of the payload.
        if (folderList == null) return null;

        List<String> displayNames = new ArrayList<String>(folderList.size());
        for (FolderModel folder : folderList) {
            displayNames.add(folder.getName());
        }

        // The folder list itself becomes the payload, and the names become the visible items.
        MessageDialogBuilder dialog = createSerializableDialog(titleObject, layoutId, itemLayoutId, dialogId, folderList);
        dialog.setItems(displayNames);
        return dialog;
    }

    public static void setDialogViewChecked(final DialogInterface dialog, int viewId, final int checkedId) {
        // findDialogView returns null for an interface that is not a Dialog, and that null goes on
        // to ViewUtils.
        ViewUtils.setCheckedId(findDialogView(dialog, viewId), checkedId);
    }

    /**
     * Boiletplate dialog with an optional textview. You can neither close the dialog by back button nor to touch outside of the dialog.
     */
    public static MessageDialogBuilder createNonCancelableLayoutDialog(Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Only the back-button cancel is switched off here, and this layout differs from the one
        // createNonCancelableDialogV uses.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId);
        arguments.setCancelable(false);
        arguments.setLayoutId(2131493297);
        return arguments;
    }

    public static void setWarningText(DialogArguments<?> dialogArguments, Object warningTextObj) {
        // Uses the same warning_text key as showWarningDialog. Null arguments are ignored.
        if (dialogArguments != null) {
            dialogArguments.putArgument("ymail:args:warning_text", warningTextObj);
        }
    }

    public static MessageDialogBuilder createTitledDialog(Object titleObject, int dialogId) {
        // Only a negative button, with the fixed list and item layouts.
        return createSimpleDialog(titleObject, 2131821033, 2131493251, 2131493254, dialogId);
    }

    public static boolean shouldShowEasyFilterHint(boolean easyFilterEnabled, boolean flag) {
        boolean result = false;
        GlobalConfig globalConfig = AccountConfigHolder.instance.getConfig();
        // True only when the easy filter is enabled, flag is false, the hint was not dismissed, it
        // was shown fewer than 3 times, and TimeUtils reports its stored time as expired. A count
        // of 2 still qualifies; a count of 3 stops the hint.
        if (easyFilterEnabled && !flag && !globalConfig.isEasyFilterHintDismissed() && globalConfig.getEasyFilterHintCount() < 3 && TimeUtils.isExpired(globalConfig.getEasyFilterHintTime()))
            result = true;
        return result;
    }

    /**
     * Asks whether the voice of voice searches may be provided; the positive button agrees. Reopened
     * from the appeal (fromAppeal) it can be closed by the back button, the first time it must be
     * answered.
     */
    public static void showVoiceDataProvisionAgreement(FragmentActivity activity, int dialogId, boolean fromAppeal) {
        // Only the back-button cancel is switched by fromAppeal; createLayoutDialog keeps a touch
        // outside from closing it either way. A null activity is ignored by showDialogIfNotShown.
        MessageDialogBuilder arguments = createLayoutDialog(app.R.string.voice_data_provision_label, app.R.string.voice_data_provision_agreement_message, app.R.string.voice_data_provision_agreement_agree, app.R.string.voice_data_provision_agreement_disagree, dialogId);
        arguments.setCancelable(fromAppeal);
        showDialogIfNotShown(activity, arguments, dialogId);
    }

    /**
     * The appeal follows only a voice search whose result was opened, while the voice data is not
     * provided, fewer than 3 appeals were shown and the next appeal time (none at first) has come.
     */
    public static boolean shouldShowVoiceDataProvisionAppeal(boolean searchedByVoice, boolean detailShown) {
        GlobalConfig globalConfig = AccountConfigHolder.instance.getConfig();
        // The next appeal date is compared with wall-clock milliseconds. Every condition must
        // hold, so an agreed provision or a third appeal stops it for good.
        return searchedByVoice && detailShown && !globalConfig.isVoiceDataProvisionAgreed() && globalConfig.getVoiceAppealCount() < 3 && System.currentTimeMillis() >= globalConfig.getVoiceDataProvisionNextAppealDate();
    }

    /**
     * The positive button leads to the agreement dialog; the negative one closes the appeal.
     */
    public static void showVoiceDataProvisionAppeal(FragmentActivity activity, int dialogId) {
        showDialogIfNotShown(activity, createLayoutDialog(app.R.string.voice_data_provision_label, app.R.string.voice_data_provision_appeal_message, app.R.string.voice_data_provision_appeal_accept, 2131821033, dialogId), dialogId);
    }

    /**
     * Creates a dialog with the given list and item layouts and a negative button.
     */
    public static MessageDialogBuilder createSimpleDialog(Object titleObject, Object negativeObject, int layoutId, int itemLayoutId, int dialogId) {
        // No message and no positive button are set. Note the layout-then-item-layout order of the
        // two ids.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, null, null, negativeObject, dialogId);
        arguments.setLayoutId(layoutId).setItemLayoutId(itemLayoutId);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    /**
     * The tag check uses the fragment's children, so the same id in the activity or in another
     * fragment does not block this one. DialogFragment.show throws IllegalStateException when the
     * manager's state is already saved; the exception is swallowed and the dialog simply does not
     * appear.
     */
    public static void showDialogFragment(Fragment fragment, DialogArguments<?> arguments, int dialogId) {
        if (fragment != null && arguments != null) {
            String tag = String.valueOf(dialogId);
            if (FragmentUtils.hasChildFragment(fragment, tag)) {
                return;
            }
            try {
                arguments.show(fragment.getChildFragmentManager(), tag);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * Dialog asking to open the given url. The title text is not used.
     */
    public static MessageDialogBuilder createUrlDialog(Context context, String titleText, String url, Object negativeObject, int dialogId) {
        // The message comes from context right away, so context must be non-null. The url is
        // stored under the key openUrlIfConfirmed reads when the positive button is pressed.
        String message = context.getString(2131821316);
        MessageDialogBuilder dialog = createLayoutDialog(2131821317, message, 2131821315, negativeObject, dialogId);
        dialog.putArgument("ymail:args:url", url);
        return dialog;
    }

    /**
     * The dialog id doubles as the fragment tag. If the activity already holds a fragment with
     * that tag, nothing is shown, so dialogs sharing an id such as -105 or -160 never stack. A
     * null activity or arguments also does nothing, and an IllegalStateException from a saved
     * state is swallowed.
     */
    public static void showDialogIfNotShown(FragmentActivity activity, DialogArguments<?> arguments, int dialogId) {
        if (activity != null && arguments != null) {
            String tag = String.valueOf(dialogId);
            if (FragmentUtils.hasFragment(activity, tag)) {
                return;
            }
            try {
                arguments.show(activity.getSupportFragmentManager(), tag);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    static int getHalfVisibleCount(ListView lv) {
        return getVisibleItemCount(lv);
    }

    /**
     * Creates a dialog displaying a list of folders by sorting the given
     * folderList.
     *
     * @return A {@link MessageDialogBuilder} object. Alternatively {@code null}
     * if {@code folderList} equals {@code null}.
     */
    public static MessageDialogBuilder createSortedFolderDialog(AccountModel account, List<FolderModel> folderList, String selectedFolderId, int dialogId) {
        // The folders are copied into an ArrayList and prepared with the selected id, then sorted
        // before the list is built. Address-based accounts use SystemFolderComparator and others
        // SpecialFolderComparator. account must be non-null, since it is dereferenced; a null
        // folderList returns null.
        if (folderList == null) return null;

        ArrayList<FolderModel> allFolderList = CollectionUtils.toArrayList(folderList);
        AppUtils.prepareFolderList(account, allFolderList, selectedFolderId);

        java.util.Comparator<? super FolderModel> comparator;
        if (account.isMailAddressBased()) {
            comparator = new SystemFolderComparator();
        } else {
            comparator = new SpecialFolderComparator();
        }
        Collections.sort(allFolderList, comparator);
        return createFolderListDialog(allFolderList, 2131821391, 2131493054, 2131493252, dialogId);
    }

    /**
     * The fragment receives limitType's ordinal as the message type, so reordering the LimitType
     * constants changes what the fragment is told. If tag 1066 is already present, the method
     * returns before logging or showing.
     */
    public static void showAccountLimitDialog(FragmentActivity activity, String accountName, LimitType limitType, Screen screenName) {
        LoginAccountLimitDialogFragment fragment = new LoginAccountLimitDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args:message_type", limitType.ordinal());
        bundle.putString("args:account_name", accountName);
        String tag = String.valueOf(1066);
        if (FragmentUtils.hasFragment(activity, tag)) {
            return;
        }
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screenName, "account_limit", "show", null, null, true);
        // The second event is always logged under the IMAP error screen, whatever screenName was
        // given.
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.ImapError.INSTANCE, "imap_login_error", "max_limit_registered", null, null, false);

        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), tag);
    }

    static void scrollToPosition(ListView listView, int position, int halfVisibleCount) {
        // The half-visible count is used as the offset, as in scrollToSelectedItem.
        scrollListToPosition(listView, position, halfVisibleCount);
    }

    public static MessageDialogBuilder createMultiChoiceDialog(Object titleObject, int dialogId, List<String> items, int selectedIndex) {
        // Differs from createSingleChoiceDialog only in the item layout.
        return createChoiceDialog(titleObject, dialogId, items, selectedIndex, 2131493256, 2131493251);
    }

    public static void showLoginErrorDialog(FragmentActivity activity, AccountModel account, AccountModel errorAccount) {
        // The message is formatted with both display addresses. The dialog cannot be cancelled,
        // and it stores error type -14 and the failing account's name for the button handler. It
        // shares id -160 with showAccountInfoDialog, so only one of the two is shown at a time.
        MessageDialogBuilder arguments = createLayoutDialog(2131820643, activity.getString(2131820661, account.getDisplayAddress(), errorAccount.getDisplayAddress()), 2131821595, 2131821531, -160);
        arguments.setCancelable(false);
        arguments.putInt("ymail:args:error_type", -14);
        arguments.putArgument("extra_account_name", errorAccount.getAccountName());

        Dialogs.showDialogIfNotShown(activity, arguments, -160);
    }

    /**
     * Fills a folder picker's content view once the dialog exists. The list gets a
     * HighlightedFolderAdapter over the names and folder payload from the arguments; then come the
     * easy filter checkbox, an optional footer, an optional disabled header and a delayed scroll
     * to the highlighted folder. Several steps return early: without a list view nothing is set,
     * and without a checkbox only the adapter is set.
     */
    public static void setupFolderPicker(FragmentActivity activity, DialogInterface dialog, DialogArguments<?> arguments, View contentView, LayoutInflater inflater, View.OnClickListener listener, AccountModel account, String folderId) {
        if (dialog == null || contentView == null || inflater == null || listener == null) return;

        ListView dialogFolderSelectionList = (ListView) contentView.findViewById(android.R.id.list);
        if (dialogFolderSelectionList == null) return;

        List<String> folderNames = arguments.getItems();
        // Relies on the payload being the folder list that createFolderListDialog stored, parallel
        // to the names from getItems. The loop further down iterates it as well.
        List<FolderModel> malFolderList = (List<FolderModel>) arguments.getPayload();
        HighlightedFolderAdapter adapter = new HighlightedFolderAdapter(activity, 2131493285, android.R.id.text1, folderNames, malFolderList, account);
        String highlightedFolderId = arguments.getStringArgument("ymail:args:folder_id_text", null);
        // Without a folder_id_text argument, or with an empty one, no row is highlighted and the
        // delayed scroll keeps polling.
        if (!TextUtils.isEmpty(highlightedFolderId)) {
            adapter.setHighlightFid(highlightedFolderId);
        }
        dialogFolderSelectionList.setAdapter(adapter);

        // A view with this id must be a CheckBox, because of the cast.
        CompoundButton chkEasyFilter = (CheckBox) contentView.findViewById(android.R.id.checkbox);
        if (chkEasyFilter == null) return;

        // Reads the flag written by showEasyFilterDialogWithFlag, showEasyFilterUrlDialog or
        // showEasyFilterDialogFlag; when it is absent the box is unchecked.
        boolean checkedEasyFilter = arguments.getBooleanArgument("ymail:args:checked_easy_filter", false);
        chkEasyFilter.setChecked(checkedEasyFilter);

        // add easy setup button
        if (!(arguments instanceof SuperEasyFilterDialog) || (!AppUtils.isSuperEasyFilterAvailable(activity, account))) {
            View easySettingFooter = inflater.inflate(2131493055, dialogFolderSelectionList, false);
            if (easySettingFooter == null) return;

            ImageView mailIcon = (ImageView) easySettingFooter.findViewById(2131296423);
            Drawable drawable = mailIcon.getDrawable();
            // The icon tint and background come from the account's cached theme. The tint changes
            // the drawable the ImageView already holds.
            ThemeDrawables t = YMailDynamicThemeUtils.getCachedTheme(account.getAccountName());

            if (drawable != null) {
                ThemeUtils.tintDrawable(drawable, t.getIconColor(activity));
            }

            ViewUtils.setBackgroundDrawable(easySettingFooter, t.getAlertDrawable(activity));
            easySettingFooter.setOnClickListener(listener);
            addFooter(dialogFolderSelectionList, easySettingFooter);
        }

        // The header is added only when the organization check passes, the current folder is not
        // the inbox, and at least one folder has unread mail.
        boolean isSystemInBox = FolderFinder2.isFolderOfType(account, folderId, FolderType.INBOX);
        boolean hasUnreadFolder = false;
        // Stops at the first folder with unread mail; an empty payload leaves the flag false.
        for (FolderModel folderModel : malFolderList) {
            if (folderModel.hasUnread()) {
                hasUnreadFolder = true;
                break;
            }
        }
        if (TelreBexUtils.isOrganizationAllowed(account.getAccountName()) && !isSystemInBox && hasUnreadFolder) {
            addDisabledHeader(inflater, dialogFolderSelectionList, activity);
        }
        scrollToSelectedItem(dialogFolderSelectionList, adapter);
    }

    /**
     * Note the parameter order: listViewId becomes createSimpleDialog's layout id and itemViewId
     * its item layout id.
     */
    private static MessageDialogBuilder createChoiceDialog(Object title, int dialogId, List<String> items, int selectedIndex, int itemViewId, int listViewId) {
        MessageDialogBuilder dialog = createSimpleDialog(title, 2131821033, listViewId, itemViewId, dialogId);
        dialog.setItems(items);
        dialog.putInt("ymail:args:selected_index", selectedIndex);
        return dialog;
    }

    public static void showAccountInfoDialog(FragmentActivity activity, AccountModel accountModel) {
        // Same id, error type and account-name argument as showLoginErrorDialog, but this one can
        // be closed with back or by touching outside.
        MessageDialogBuilder arguments = createLayoutDialog(2131820673, activity.getString(2131820672, accountModel.getDisplayAddress()), 2131821595, 2131821531, -160);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(true);
        arguments.putInt("ymail:args:error_type", -14);
        arguments.putArgument("extra_account_name", accountModel.getAccountName());

        Dialogs.showDialogIfNotShown(activity, arguments, -160);
    }

    /**
     * The list's current adapter is set again before the footer view is added.
     */
    private static void addFooter(ListView lvFolderList, View easySettingFooter) {
        lvFolderList.setAdapter(lvFolderList.getAdapter());
        lvFolderList.addFooterView(easySettingFooter);
    }

    public static MessageDialogBuilder createSingleChoiceDialog(Object title, int dialogId, List<String> items, int selectedIndex) {
        // Differs from createMultiChoiceDialog only in the item layout id.
        return createChoiceDialog(title, dialogId, items, selectedIndex, 2131493247, 2131493251);
    }

    public static void showWebDialog(Fragment fragment, String url, String patternId, String fromMailAddress, boolean isRepop, Screen screenName) {
        // The fragment version goes through the child manager under tag 1108.
        DialogArguments<?> arguments = createWebViewDialog(url, patternId, fromMailAddress, isRepop, screenName);
        showDialogFragment(fragment, arguments, 1108);
    }

    /**
     * Acts only on a ReminderSettingsDialogBuilder. It fills the list with a ReminderPresetAdapter
     * over the preset payload, in the same order as the titles set by
     * createReminderSettingsDialog. It then adds a themed footer whose tap goes to
     * onUpgradePromoClicked. contentView must contain a ListView with android.R.id.list, since no
     * null check is made.
     */
    public static void setupReminderPresets(FragmentActivity activity, DialogArguments<?> arguments, View contentView, LayoutInflater inflater, String accountId, Screen screen) {
        if (!(arguments instanceof ReminderSettingsDialogBuilder)) return;

        List<AccountInfo> targets = ((ReminderSettingsDialogBuilder) arguments).getMessages();
        List<YMailReminderSettingPreset> presets = (List<YMailReminderSettingPreset>) arguments.getPayload();

        ListView lvPreset = (ListView) contentView.findViewById(android.R.id.list);
        ArrayAdapter presetAdapter = new ReminderPresetAdapter(activity, 2131493253, targets, accountId, screen);
        lvPreset.setAdapter(presetAdapter);
        // addAll runs after setAdapter; ArrayAdapter notifies the list of the change by default.
        presetAdapter.addAll(presets);

        View presetFooterView = inflater.inflate(2131493135, lvPreset, false);
        if (presetFooterView == null) return;

        ImageView crownIcon = (ImageView) presetFooterView.findViewById(2131297054);
        Drawable drawable = crownIcon.getDrawable();
        ThemeDrawables t = YMailDynamicThemeUtils.getCachedTheme(accountId);

        if (drawable != null) {
            ThemeUtils.tintDrawable(drawable, t.getIconColor(activity));
        }

        ViewUtils.setBackgroundDrawable(presetFooterView, t.getAlertDrawable(activity));
        // The lambda captures targets and screen, so the date picker it opens works on the same
        // accounts.
        presetFooterView.setOnClickListener((view) -> onUpgradePromoClicked(screen, activity, targets, view));
        addFooter(lvPreset, presetFooterView);
    }

    public static MessageDialogBuilder createStyledChoiceDialog(int title, int dialogId, List<String> items, int selectedIndex) {
        // Takes the title as an int and uses its own list layout, which the other choice builders
        // do not.
        return createChoiceDialog(title, dialogId, items, selectedIndex, 2131493256, 2131493255);
    }

    public static void showWebViewDialog(FragmentActivity activity, String url, String patternId, String fromMailAddress, boolean isRepop, Screen screen) {
        DialogArguments<?> arguments = createWebViewDialog(url, patternId, fromMailAddress, isRepop, screen);
        // The activity version, under the same 1108 tag as the fragment one.
        showDialogIfNotShown(activity, arguments, 1108);
    }

    /**
     * Inserts a row at the top of the list, with fixed text and color, made non-clickable and
     * disabled so it reads as a label above the folders.
     */
    private static void addDisabledHeader(LayoutInflater inflater, ListView lv, FragmentActivity activity) {
        View view = inflater.inflate(2131493279, lv, false);
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setTextColor(activity.getResources().getColor(2131099744));
        textView.setOnClickListener(null);
        textView.setText(2131821800);
        view.setOnClickListener(null);
        view.setClickable(false);
        view.setEnabled(false);
        lv.addHeaderView(view);
    }

    public static MessageDialogBuilder createNonCancelableDialogV(Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Same as createNonCancelableLayoutDialog apart from the layout id.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId);
        arguments.setCancelable(false);
        arguments.setLayoutId(2131493296);
        return arguments;
    }

    /**
     * An IOException leads to tag -105, which the network error dialogs also use, message type 1
     * and the network_error event. Any other exception leads to tag -90, type 0 and general_error.
     * No tag check is made, so each call shows a new fragment. The event is logged under the inbox
     * list screen whichever screen the user is on.
     */
    public static void showNavigationError(FragmentActivity activity, AccountModel account, Exception exception, String tagName) {
        String tag;
        int errorType;
        String errType = "general_error";
        if (exception instanceof IOException) {
            tag = Integer.toString(-105);
            errorType = 1;
            errType = "network_error";
        } else {
            tag = Integer.toString(-90);
            errorType = 0;
        }
        Bundle bundle = new Bundle();
        bundle.putString("args:account_name", account.getAccountName());
        bundle.putInt("args:message_type", errorType);
        LoginNavigationErrorDialogFragment fragment = new LoginNavigationErrorDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), tag);

        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(Screen.MailListInbox.INSTANCE, errType, "show", tagName, null, true);
    }

    public static void showFragmentDialogWithCode(Fragment fragment, Object titleObject, Object messageObj, Object errorCodeObj, int dialogId) {
        // The error code object goes into the notes text under the single default positive button.
        showFragmentNoteDialog(fragment, titleObject, messageObj, errorCodeObj, 2131821034, dialogId);
    }

    /**
     * usePromo is true only when every target has a reminder, so an empty list also counts as
     * true. That choice picks the title of the edit dialog, which is given id 1137 and can be
     * closed by back but not by a touch outside.
     */
    private static ReminderDialog createReminderEditDialog(List<AccountInfo> targets, int targetYear, int targetMonth, int targetDay, int targetHour, int targetMinute, Screen screen) {
        boolean usePromo = true;
        for (AccountInfo target : targets) {
            if (!target.hasReminder()) {
                usePromo = false;
                break;
            }
        }
        ReminderDialog arguments = new ReminderDialog(targets, targetYear, targetMonth, targetDay, targetHour, targetMinute, screen);
        arguments.setDialogId(1137);
        arguments.setLayoutId(2131493134);
        if (usePromo) {
            arguments.setTitleText(2131821684);
        } else {
            arguments.setTitleText(2131821683);
        }
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showPromoDialog(FragmentActivity activity, YMailPromotionJsonModel promoJson) {
        String positiveButtonMessage = promoJson.getPositiveButtonMessage();
        String negativeButtonMessage = promoJson.getNegativeButtonMessage();
        // TextUtils.isEmpty treats null and "" alike, so a missing button message falls back to a
        // fixed resource string.
        String positiveText = TextUtils.isEmpty(positiveButtonMessage) ? activity.getString(2131822066) : positiveButtonMessage;
        String negativeText = TextUtils.isEmpty(negativeButtonMessage) ? activity.getString(2131821028) : negativeButtonMessage;
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        // The promo model itself travels as a Serializable argument. The width limit passed to the
        // fragment is 90% of the screen, from getDialogWidth.
        fragment.putSerializable("bind_key_promo_json", promoJson).setPositiveText(positiveText).setNegativeText(negativeText).putArgument("ymail:args:webview_url", promoJson.getDialogUrl()).setRequestCode(1042).setLayoutId(2131493298).setCanceledOnTouchOutside(false).putInt("ymail:args:max_width", getDialogWidth(activity));
        Dialogs.showDialogIfNotShown(activity, fragment, 1042);
    }

    /**
     * Shows an HTML page sent in place of a result (an error page) in the web dialog, themed for
     * the account, with an OK button. It shares id -105 with the other network error dialogs.
     */
    public static void showWebDialog(FragmentActivity activity, String accountName, String html) {
        if (activity == null || TextUtils.isEmpty(html)) {
            return;
        }
        WebViewDialogFragment fragment = new WebViewDialogFragment();
        // The page goes in as a data: URL, which the dialog's web view loads like any other URL.
        fragment.setPositiveText(2131821034).putArgument("extra_account_name", accountName).putArgument("ymail:args:webview_url", "data:text/html;charset=utf-8," + Uri.encode(html)).setRequestCode(-105).setLayoutId(2131493298).putInt("ymail:args:max_width", getDialogWidth(activity));
        Dialogs.showDialogIfNotShown(activity, fragment, -105);
    }

    public static void showFragmentNoteDialog(Fragment fragment, Object titleObject, Object messageObject, Object noteObject, Object positiveObject, int dialogId) {
        if (fragment != null) {
            // A message given as Integer 0 is replaced with a default through getDisplayableValue.
            // The null negative leaves one button.
            MessageDialogBuilder arguments = createLayoutDialog(titleObject, getDisplayableValue(messageObject), positiveObject, null, dialogId);
            arguments.putArgument("ymail:args:notes_text", noteObject);
            showDialogFragment(fragment, arguments, dialogId);
        }
    }

    /**
     * Edit mode needs all five values non-null; if any is missing, the picker opens on today's
     * date and the given values are only carried through. Months are Calendar's zero-based values.
     * now is captured once and shared with the date-set callback, so its today check and time
     * defaults refer to when the picker was built.
     */
    public static DatePickerDialogFragment createDatePickerDialog(FragmentActivity activity, List<AccountInfo> accounts, Integer year, Integer month, Integer day, Integer hour, Integer minute, Screen screen) {
        Calendar now = Calendar.getInstance();
        boolean editMode = !(year == null || month == null || day == null || hour == null || minute == null);
        final int selectedYear;
        final int selectedMonth;
        final int selectedDay;
        if (editMode) {
            selectedYear = year.intValue();
            selectedMonth = month.intValue();
            selectedDay = day.intValue();
        } else {
            selectedYear = now.get(Calendar.YEAR);
            selectedMonth = now.get(Calendar.MONTH);
            selectedDay = now.get(Calendar.DATE);
        }
        // The opening date is captured, so the callback can tell whether the user changed it.
        DatePickerDialog.OnDateSetListener dateSetCallback = (view, selectedYear2, selectedMonth2, selectedDay2)
                -> onReminderDatePicked(screen, selectedYear, selectedMonth, selectedDay, now, editMode, hour, minute, activity, accounts, year, month, day, view, selectedYear2, selectedMonth2, selectedDay2);
        DialogInterface.OnClickListener callback = (dialogInterface, which)
                -> onReminderDateCancelled(screen, editMode, activity, accounts, year, month, day, hour, minute, dialogInterface, which);
        // The cancel path receives the original values, so a cancel can restore the edit dialog or
        // the preset list.
        return new DatePickerDialogFragment(dateSetCallback, callback, selectedYear, selectedMonth, selectedDay);
    }

    public static void showReminderEdit(FragmentActivity activity, List<AccountInfo> accounts, int year, int month, int day, int hour, int minute, Screen screen) {
        // The event is reminder_edit only for exactly one account that already has a reminder. The
        // size check runs first, so an empty list never reaches get(0). The dialog title follows a
        // different rule, so several accounts that all have reminders log reminder_confirm under
        // the promo title.
        boolean withPromo = accounts.size() == 1 && accounts.get(0).hasReminder();
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, withPromo ? "reminder_edit" : "reminder_confirm", "show", null, null, true);
        showDialogIfNotShown(activity, createReminderEditDialog(accounts, year, month, day, hour, minute, screen), 1137);
    }

    public static void showDialogWithNote(FragmentActivity activity, Object titleObject, Object messageObject, int dialogId) {
        // Uses no notes and one default positive button.
        showDialogWithNotes(activity, titleObject, messageObject, null, 2131821034, dialogId);
    }

    /**
     * Builds the titles in the same order as the presets. The presets become the payload that
     * setupReminderPresets reads, and previousObj becomes the negative button text.
     */
    public static ReminderSettingsDialogBuilder createReminderSettingsDialog(List<AccountInfo> targets, Object titleObject, Object previousObj, ArrayList<YMailReminderSettingPreset> reminderPresets, int dialogId) {
        ArrayList<String> presetTitles = new ArrayList<String>(reminderPresets.size());
        for (YMailReminderSettingPreset preset : reminderPresets) {
            String title = preset.getTitle();
            presetTitles.add(title);
        }
        ReminderSettingsDialogBuilder arguments = new ReminderSettingsDialogBuilder(targets);
        arguments.setTexts(titleObject, null, null, previousObj);
        arguments.setItems(presetTitles);
        arguments.setPayload(reminderPresets);
        arguments.setLayoutId(2131493251);
        arguments.setItemLayoutId(2131493253);
        arguments.setDialogId(dialogId);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showReminderDatePicker(FragmentActivity activity, List<AccountInfo> targets, Integer year, Integer month, Integer day, Integer hour, Integer minute, Screen screen) {
        // No tag check is made, so each call shows a new date picker under tag 1135.
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_date_picker", "show", null, null, true);
        createDatePickerDialog(activity, targets, year, month, day, hour, minute, screen).show(activity.getSupportFragmentManager(), String.valueOf(1135));
    }

    public static void showDialogWithTitle(FragmentActivity activity, Object titleObject, Object messageObject, Object messageIdObj, int dialogId) {
        // messageIdObj is shown as the notes text, not as the message.
        showDialogWithNotes(activity, titleObject, messageObject, messageIdObj, 2131821034, dialogId);
    }

    /**
     * As in createReminderEditDialog, the message depends on whether every target already has a
     * reminder, and an empty list counts as yes.
     */
    private static ReminderConfirmDialogBuilder createReminderPermissionDialog(List<AccountInfo> targets) {
        boolean usePromo = true;
        for (AccountInfo target : targets) {
            if (!target.hasReminder()) {
                usePromo = false;
                break;
            }
        }
        ReminderConfirmDialogBuilder arguments = new ReminderConfirmDialogBuilder(targets);
        arguments.setDialogId(1163);
        arguments.setLayoutId(2131493250);
        arguments.setTitleText(2131821689);
        if (usePromo) {
            arguments.setMessageText(2131821687);
        } else {
            arguments.setMessageText(2131821688);
        }
        arguments.setPositiveText(2131821685);
        arguments.setNegativeText(2131821686);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showReminderSettings(FragmentActivity activity, List<AccountInfo> targets, Screen screen) {
        // The show event is logged before the tag check, so it is sent even when the preset list
        // is already open and nothing new appears.
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_setting", "show", null, null, true);
        // The presets are computed from the clock at this moment, so a list left open keeps its
        // original times.
        ArrayList<YMailReminderSettingPreset> presets = buildReminderPresets(activity);
        DialogArguments arguments = createReminderSettingsDialog(targets, 2131821683, 2131821033, presets, 1134);
        String dialogId = String.valueOf(1134);
        if (FragmentUtils.hasFragment(activity, dialogId)) {
            return;
        }
        arguments.show(activity.getSupportFragmentManager(), dialogId);
    }

    public static void showDialogWithNotes(FragmentActivity activity, Object titleObject, Object messageObject, Object messageIdObj, Object positiveObject, int dialogId) {
        if (activity != null) {
            DialogArguments<?> arguments = createLayoutDialog(titleObject, getDisplayableValue(messageObject), positiveObject, null, dialogId);
            arguments.putArgument("ymail:args:notes_text", messageIdObj);
            showDialogIfNotShown(activity, arguments, dialogId);
        }
    }

    /**
     * Produces exactly five presets. The first is one hour from now; then, for each of the 8:00,
     * 12:00, 18:00 and 20:00 slots, either today's slot (when the current hour is below 7, 11, 17
     * or 19) or tomorrow's at the same time. At 10:30 the list is 11:30, noon, 18:00, 20:00 and
     * tomorrow at 8:00. Today's slots come before tomorrow's.
     */
    private static ArrayList<YMailReminderSettingPreset> buildReminderPresets(Context context) {
        ArrayList<YMailReminderSettingPreset> reminderPresets = new ArrayList<>();

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);

        Calendar afterOneHour = (Calendar) now.clone();
        afterOneHour.add(Calendar.HOUR_OF_DAY, 1);
        reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821674), afterOneHour.getTimeInMillis(), "after_one_hour"));
        if (hour < 7) {
            Calendar morning = (Calendar) now.clone();
            // Only the hour and minute are replaced, so the seconds and milliseconds of now
            // remain: at 6:10:45, the morning preset is 8:00:45.
            morning.set(Calendar.HOUR_OF_DAY, 8);
            morning.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821676), morning.getTimeInMillis(), "morning"));
        }
        if (hour < 11) {
            Calendar noon = (Calendar) now.clone();
            noon.set(Calendar.HOUR_OF_DAY, 12);
            noon.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821678), noon.getTimeInMillis(), "noon"));
        }
        if (hour < 17) {
            Calendar earlyEvening = (Calendar) now.clone();
            earlyEvening.set(Calendar.HOUR_OF_DAY, 18);
            earlyEvening.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821675), earlyEvening.getTimeInMillis(), "early_evening"));
        }
        if (hour < 19) {
            Calendar night = (Calendar) now.clone();
            night.set(Calendar.HOUR_OF_DAY, 20);
            night.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821677), night.getTimeInMillis(), "night"));
        }

        if (hour >= 7) {
            Calendar tomorrowMorning = (Calendar) now.clone();
            // The day is advanced before the hour is set, so month and year ends roll over through
            // Calendar.
            tomorrowMorning.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowMorning.set(Calendar.HOUR_OF_DAY, 8);
            tomorrowMorning.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821680), tomorrowMorning.getTimeInMillis(), "tomorrow_morning"));
        }
        if (hour >= 11) {
            Calendar tomorrowNoon = (Calendar) now.clone();
            tomorrowNoon.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowNoon.set(Calendar.HOUR_OF_DAY, 12);
            tomorrowNoon.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821682), tomorrowNoon.getTimeInMillis(), "tomorrow_noon"));
        }
        if (hour >= 17) {
            Calendar tomorrowEarlyEvening = (Calendar) now.clone();
            tomorrowEarlyEvening.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowEarlyEvening.set(Calendar.HOUR_OF_DAY, 18);
            tomorrowEarlyEvening.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821679), tomorrowEarlyEvening.getTimeInMillis(), "tomorrow_early_evening"));
        }
        if (hour >= 19) {
            Calendar tomorrowNight = (Calendar) now.clone();
            tomorrowNight.add(Calendar.DAY_OF_MONTH, 1);
            tomorrowNight.set(Calendar.HOUR_OF_DAY, 20);
            tomorrowNight.set(Calendar.MINUTE, 0);
            reminderPresets.add(new YMailReminderSettingPreset(context.getString(2131821681), tomorrowNight.getTimeInMillis(), "tomorrow_night"));
        }

        return reminderPresets;
    }

    public static void showReminderPermission(FragmentActivity activity, List<AccountInfo> targets, Screen screen) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_setting_permission_dialog", "show", null, null, true);

        // The dialog carries the targets; its message follows the every-target-has-a-reminder rule
        // in createReminderPermissionDialog.
        showDialogIfNotShown(activity, createReminderPermissionDialog(targets), 1163);
    }

    public static void showAuthErrorDialog(FragmentActivity activity, int errorType, AccountModel account, Screen screen) {
        String accountName = account.getAccountName();
        String message;

        // The first message, and the auth_error event, are used for an expired token or an
        // address-based account. Other cases get the second message and no event.
        if (YMailRefreshTokenException.isExpired(errorType) || account.isMailAddressBased()) {
            message = activity.getString(2131820644, account.getDisplayAddress());
            Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "auth_error", "show", null, null, true);
        } else {
            message = activity.getString(2131820739, account.getDisplayAddress());
        }
        // A single positive button and no cancel by back, so the user must confirm. The error type
        // and account name travel as arguments for whoever handles the button.
        MessageDialogBuilder arguments = createLayoutDialog(2131820643, message, 2131821650, null, -104);
        arguments.setCancelable(false);
        arguments.putInt("ymail:args:error_type", errorType);
        arguments.putArgument("extra_account_name", accountName);

        Dialogs.showDialogIfNotShown(activity, arguments, -104);
    }

    /**
     * selectedHour and selectedMinute are unboxed and must be non-null; onReminderDatePicked
     * always supplies them. The set callback carries the newly selected date, and the cancel
     * callback carries the originals.
     */
    public static TimePickerFragment createTimePickerDialog(FragmentActivity activity, List<AccountInfo> accounts, Integer originalYear, Integer originalMonth, Integer originalDay, Integer originalHour, Integer originalMinute, Integer selectedYear, Integer selectedMonth, Integer selectedDay, Integer selectedHour, Integer selectedMinute, Screen screen) {
        TimePickerDialog.OnTimeSetListener timeSetCallback = (view, selectedHour2, selectedMinute2)
                -> onReminderTimePicked(screen, activity, accounts, selectedYear, selectedMonth, selectedDay, view, selectedHour2, selectedMinute2);
        DialogInterface.OnClickListener callback = (dialogInterface, which)
                -> onReminderTimeCancelled(screen, activity, accounts, originalYear, originalMonth, originalDay, originalHour, originalMinute, dialogInterface, which);
        return new TimePickerFragment(timeSetCallback, callback, selectedHour.intValue(), selectedMinute.intValue());
    }

    public static void showReminderTimePicker(FragmentActivity activity, List<AccountInfo> accounts, Integer originalYear, Integer originalMonth, Integer originalDay, Integer originalHour, Integer originalMinute, Integer selectedYear, Integer selectedMonth, Integer selectedDay, Integer selectedHour, Integer selectedMinute, Screen screen) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_time_picker", "show", null, null, true);
        // As with the date picker, no tag check is made before showing under 1136.
        createTimePickerDialog(activity, accounts, originalYear, originalMonth, originalDay, originalHour, originalMinute, selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute, screen).show(activity.getSupportFragmentManager(), String.valueOf(1136));
    }

    public static void showErrorFromThrowable(final FragmentActivity activity, final Throwable throwable, final AccountModel account, final Screen screen) {
        // YMailRefreshTokenException maps the throwable to an error type, which then picks the
        // message in showAuthErrorDialog.
        final int errorType = YMailRefreshTokenException.getErrorType(throwable);
        showAuthErrorDialog(activity, errorType, account, screen);
    }

    private static ReminderUnsetDialogBuilder createReminderUnsetDialog(List<AccountInfo> targets) {
        ReminderUnsetDialogBuilder arguments = new ReminderUnsetDialogBuilder(targets);
        // Uses the standard layout with the default positive and negative texts, in title,
        // message, positive, negative order.
        arguments.setTexts(2131821694, 2131821693, 2131821034, 2131821033);
        arguments.setLayoutId(2131493250);
        arguments.setDialogId(1138);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showReminderUnset(FragmentActivity activity, List<AccountInfo> targets, Screen screen) {
        Tracker.getInstance(YMailApplication.getInstance()).sendEventLog(screen, "reminder_unset", "show", null, null, true);
        // The event is logged before the tag check, as in showReminderSettings.
        showDialogIfNotShown(activity, createReminderUnsetDialog(targets), 1138);
    }

    public static void showEasyFilterDialogWithFlag(FragmentActivity activity, Object titleObject, Object messageObject, int dialogId, boolean easyFilterChecked) {
        if (activity != null) {
            // Has one positive button. The notes are set to null explicitly, and the easy filter
            // flag is stored for setupFolderPicker.
            MessageDialogBuilder arguments = createLayoutDialog(titleObject, getDisplayableValue(messageObject), 2131821034, null, dialogId);
            arguments.putArgument("ymail:args:notes_text", null);
            arguments.putBoolean("ymail:args:checked_easy_filter", easyFilterChecked);
            showDialogIfNotShown(activity, arguments, dialogId);
        }
    }

    /**
     * Dialog with an optional textview and some options
     */
    public static MessageDialogBuilder createOptionsDialog(Object titleObject, Object messageObject, Object positiveObject, Object negativeObject, int dialogId) {
        // Same as createLayoutDialog apart from the options layout id.
        MessageDialogBuilder arguments = createBaseDialog(titleObject, messageObject, positiveObject, negativeObject, dialogId);
        arguments.setLayoutId(2131493258);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void showThemedDialog(YMailBaseActionBarActivity activity, int dialogId, boolean overrideTheme) {
        // The title depends on overrideTheme; the rest matches createThemedDialog's fixed texts.
        showDialogIfNotShown(activity, createThemedDialog(dialogId, overrideTheme), dialogId);
    }

    public static void showWarningFragment(Fragment fragment, String titleText, String url) {
        // The negative text is a fixed resource; the url dialog uses id -106 inside the fragment.
        showFragmentUrlDialog(fragment, titleText, url, 2131821314);
    }

    public static MessageDialogBuilder createFolderDialog(List<FolderModel> folders, String folderId, int selectionPosition) {
        // Fixed title, layouts and id 1073. The folder id is stored for highlighting and the index
        // under selected_index. A null builder from createFolderListDialog is passed back as is.
        MessageDialogBuilder argument = createFolderListDialog(CollectionUtils.toArrayList(folders), 2131821730, 2131493251, 2131493137, 1073);
        if (argument != null) {
            setFolderIdText(argument, folderId);
            argument.putInt("ymail:args:selected_index", selectionPosition);
        }
        return argument;
    }

    public static void showOverrideThemeDialog(YMailBaseActionBarActivity activity, int dialogId) {
        // Shown under the caller's id, which both the themed and the override dialogs take from
        // their callers.
        showDialogIfNotShown(activity, createThemeOverrideDialog(dialogId), dialogId);
    }

    public static void showFragmentUrlDialog(Fragment fragment, String titleText, String url, Object negativeObject) {
        // A null fragment returns early; fragment.getContext() is then handed to createUrlDialog,
        // which dereferences it.
        if (fragment == null) return;

        Context context = fragment.getContext();
        DialogArguments<?> arguments = createUrlDialog(context, titleText, url, negativeObject, -106);
        showDialogFragment(fragment, arguments, -106);
    }

    public static MessageDialogBuilder createChoiceDialogFromList(Object titleObject, int dialogId, List<String> items) {
        // The list has no selected index, unlike the choice builders.
        MessageDialogBuilder arguments = createTitledDialog(titleObject, dialogId);
        arguments.setItems(items);
        return arguments;
    }

    private static void scrollListToPosition(ListView listView, int position, int offset) {
        if (listView == null) return;

        final int firstVisibleItem = listView.getFirstVisiblePosition();
        final int lastVisibleItem = listView.getLastVisiblePosition();
        // A target strictly between the first and last visible rows is left alone. A target
        // sitting exactly on the first or last visible row is still scrolled.
        if (firstVisibleItem < position && position < lastVisibleItem) return;

        // The offset moves the target down from the top. For example, position 60 with offset 5
        // gives 55. Above 25 the list first jumps to 30 without animation, then
        // the list scrolls smoothly to bring 55 to the top. At 25 or below there is no jump.
        int scrollPosition = position - offset;
        if (scrollPosition > 25) {
            listView.setSelection(scrollPosition - 25);
        }
        listView.smoothScrollToPositionFromTop(scrollPosition, 0);
    }

    public static void showUrlDialog(FragmentActivity activity, String titleText, String url) {
        // Uses a fixed negative text and id -106, the same as the fragment version.
        showUrlDialogWithDialogArg(activity, titleText, url, 2131821314);
    }

    /**
     * Builds the dialog from scratch, not through createBaseDialog. The title text depends on
     * overrideTheme, the buttons are fixed, and back can close it but a touch outside cannot.
     */
    private static MessageDialogBuilder createThemedDialog(int dialogId, boolean overrideTheme) {
        MessageDialogBuilder arguments = new MessageDialogBuilder();
        arguments.setDialogId(dialogId);
        arguments.setLayoutId(2131493328);
        if (overrideTheme) {
            arguments.setTitleText(2131821044);
        } else {
            arguments.setTitleText(2131821043);
        }
        arguments.setPositiveText(2131821026);
        arguments.setNegativeText(2131821039);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    /**
     * Acts only on the positive button. Each pair of ids maps to one confirmation setting, and
     * other ids are ignored. Each setting is turned off only when the checkbox is checked and the
     * arguments are an AccountDialogFragment.
     */
    public static void handleDialogConfirm(DialogInterface dialog, DialogArguments<?> arguments, GlobalConfig config, int which) {
        if (arguments == null) return;
        if (which != DialogInterface.BUTTON_POSITIVE) return;

        int id = arguments.getDialogId();
        switch (id) {
            case 1000:
            case 1001:
                disableDeleteConfirmIfChecked(dialog, arguments, config);
                break;
            case 1002:
            case 1003:
                disableArchiveConfirmIfChecked(dialog, arguments, config);
                break;
            case 1120:
            case 1121:
                disableWelcomeConfirmIfChecked(dialog, arguments, config);
                break;
        }
    }

    /**
     * A null activity returns before the builder is made.
     */
    public static void showUrlDialogWithDialogArg(FragmentActivity activity, String titleText, String url, Object negativeObject) {
        if (activity == null) return;

        DialogArguments<?> arguments = createUrlDialog(activity, titleText, url, negativeObject, -106);
        showDialogIfNotShown(activity, arguments, -106);
    }

    private static MessageDialogBuilder createThemeOverrideDialog(int dialogId) {
        MessageDialogBuilder arguments = new MessageDialogBuilder();
        // Marks the dialog as the override variant with the value 1 under override_theme.
        // Otherwise it matches createThemedDialog's cancel settings, with its own layout and
        // positive text.
        arguments.putInt("ymail:args:override_theme", 1);
        arguments.setDialogId(dialogId);
        arguments.setLayoutId(2131493329);
        arguments.setPositiveText(2131821034);
        arguments.setNegativeText(2131821039);
        arguments.setCancelable(true);
        arguments.setCanceledOnTouchOutside(false);
        return arguments;
    }

    public static void disableWelcomeConfirmIfChecked(DialogInterface dialog, DialogArguments<?> arguments, GlobalConfig config) {
        // A null config leaves the setting untouched. Only a checked box turns the welcome
        // confirmation off; it is never turned back on here.
        if (config != null && isCheckboxChecked(dialog, arguments)) {
            config.setShowWelcomeConfirmation(false);
        }
    }

    public static void showEasyFilterUrlDialog(FragmentActivity activity, String titleText, String url, Object negativeObject, boolean easyFilterChecked) {
        if (activity == null) return;

        // Uses id -124, not -106, so this url dialog can appear alongside the plain url dialog. It
        // also stores the easy filter flag.
        MessageDialogBuilder arguments = createUrlDialog(activity, titleText, url, negativeObject, -124);
        arguments.putBoolean("ymail:args:checked_easy_filter", easyFilterChecked);
        showDialogIfNotShown(activity, arguments, -124);
    }

    public static void showSerializableDialog(FragmentActivity activity, Object titleObject, Object messageObject, int dialogId, String key, Serializable serializable) {
        // The builder is made even when activity is null, but it is shown only for a non-null
        // activity, through showInActivity.
        MessageDialogBuilder arguments = createPlainDialog(titleObject, messageObject, dialogId);
        if (activity != null) {
            arguments.putSerializable(key, serializable).showInActivity(activity, String.valueOf(dialogId));
        }
    }

    public static void disableArchiveConfirmIfChecked(DialogInterface dialog, DialogArguments<?> arguments, GlobalConfig config) {
        // Same rule as the welcome setting, applied to the archive confirmation.
        if (config != null && isCheckboxChecked(dialog, arguments)) {
            config.setShowArchiveConfirmation(false);
        }
    }

    public static void showNotesDialog(FragmentActivity activity, Object titleObject, Object messageObject, Object notesObject, int dialogId) {
        if (activity != null) {
            // A message given as Integer 0 becomes the default message. There is one positive
            // button, and back cannot close the dialog.
            MessageDialogBuilder arguments = createLayoutDialog(titleObject, getDisplayableValue(messageObject), 2131821034, null, dialogId);
            arguments.putArgument("ymail:args:notes_text", notesObject);
            arguments.setCancelable(false);
            showDialogIfNotShown(activity, arguments, dialogId);
        }
    }

    public static void showEasyFilterDialogFlag(FragmentActivity activity, Object titleObject, Object messageObject, int dialogId, boolean checkedEasyFilterFlag) {
        // The flag is written only when true. A false flag leaves the key absent, which
        // getBooleanArgument's false default reads the same way.
        MessageDialogBuilder arguments = createPlainDialog(titleObject, messageObject, dialogId);
        if (activity == null) return;

        if (checkedEasyFilterFlag) {
            arguments.putBoolean("ymail:args:checked_easy_filter", true);
        }
        arguments.showInActivity(activity, String.valueOf(dialogId));
    }

    public static void disableDeleteConfirmIfChecked(DialogInterface dialog, DialogArguments<?> arguments, GlobalConfig config) {
        // Same rule as the welcome setting, applied to the delete confirmation.
        if (config != null && isCheckboxChecked(dialog, arguments)) {
            config.setShowDeleteConfirmation(false);
        }
    }

    public static void showDefaultNetworkError(Fragment fragment) {
        // Uses the same title, message and -105 id as showNetworkErrorDialog, but inside the
        // fragment.
        showFragmentDialogWithCode(fragment, 2131820657, 2131820659, null, -105);
    }

    public static Object getDisplayableValue(Object messageObject) {
        // Only an Integer equal to 0 is replaced, with a fixed default message resource. Any other
        // value, including null, a string or another number, is passed through unchanged.
        if (messageObject instanceof Integer && ((Integer) messageObject).intValue() == 0) {
            return Integer.valueOf(2131820648);
        }
        return messageObject;
    }

    public static void showSerializableDialogWithNotes(FragmentActivity activity, Object titleObject, Object messageObject, Object notesObject, int dialogId, String key, Serializable serializable) {
        if (activity != null) {
            // Shows the default two-button dialog and adds the Serializable and the notes before
            // showing it through showInActivity.
            MessageDialogBuilder arguments = createDialog(titleObject, messageObject, dialogId);
            arguments.putSerializable(key, serializable).putArgument("ymail:args:notes_text", notesObject).showInActivity(activity, String.valueOf(dialogId));
        }
    }
}

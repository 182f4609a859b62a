/*
 * Builds the non-cancelable message dialogs used around a theme download: a progress dialog, a
 * retry dialog and a download error dialog. Each builder carries the theme info under
 * "key_download_theme_info", so whoever receives the request code can tell which theme the dialog
 * was about. The progress and retry dialogs also carry the type under "key_download_theme_type".
 * Type 2 selects one set of string resources and every other type selects the other set.
 */
package jp.co.weltalin.android.ymail.nativeapp.theme;

import android.content.Context;

import app.dialogs.MessageDialogBuilder;
import app.dialogs.Dialogs;

import jp.co.weltalin.android.ymail.nativeapp.model.YMailDynamicThemeResult;

public final class ThemeDialogFactory {

    /**
     * Returns null when context or theme is missing. Otherwise the message comes from
     * getDownloadMessage with theFile filled in, and the chained builder is given a custom layout.
     */
    public static MessageDialogBuilder createProgressDialog(
            Context context, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme, int requestCode,
            int type, String theFile) {
        if (context == null || theme == null) {
            return null;
        }
        String name = getDownloadMessage(context, type, theFile);
        MessageDialogBuilder fragment = Dialogs.createBaseDialog(
                null, name, null, 2131821033, requestCode);
        fragment.setCancelable(false);
        MessageDialogBuilder builder = fragment
                .putSerializable("key_download_theme_info", theme)
                .putInt("key_download_theme_type", type);
        builder.setLayout(2131493257);
        return fragment;
    }

    /**
     * Type 2 picks the first resource and any other value (0, 1, 3 and so on) picks the second.
     * getMessageRes, getButtonTextRes and getDownloadMessage split the same way.
     */
    private static int getTitleRes(int type) {
        return (type == 2)
                ? 2131821929
                : 2131821923;
    }

    private static int getMessageRes(int type) {
        return (type == 2)
                ? 2131821928
                : 2131821922;
    }

    private static int getButtonTextRes(int type) {
        return (type == 2)
                ? 2131821931
                : 2131821925;
    }

    public static MessageDialogBuilder createRetryDialog(
            Context context, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme, int requestCode,
            int type) {
        if (context == null || theme == null) {
            return null;
        }
        // Title, message and button text all follow the same type, so a type 2 retry dialog never
        // mixes in strings from the other set.
        int title = getTitleRes(type);
        int message = getMessageRes(type);
        int button = getButtonTextRes(type);

        MessageDialogBuilder fragment = Dialogs.createLayoutDialog(
                title, message, 2131821034, button, requestCode);
        fragment.setCancelable(false);
        fragment.putSerializable("key_download_theme_info", theme).putInt(
                "key_download_theme_type", type);
        return fragment;
    }

    /**
     * The chosen string is a format pattern and themeID fills its placeholder. context must be
     * non-null, because this public method does no null check of its own.
     */
    public static String getDownloadMessage(Context context, int type, String themeID) {
        int resId = (type == 2 ? 2131821930
                : 2131821924);
        return String.format(context.getString(resId), themeID);
    }

    /**
     * With retry true the dialog uses fixed strings and needs no theme, so theme may be null and
     * is stored as null. With retry false a theme is required, because its id is formatted into
     * the message.
     */
    public static MessageDialogBuilder createDownloadErrorDialog(
            Context context, YMailDynamicThemeResult.YMailDynamicThemeBaseInfo theme, int requestCode,
            boolean retry) {
        if (context == null) {
            return null;
        }
        String title;
        String message;
        if (!retry) {
            if (theme == null) {
                return null;
            }
            title = context.getString(2131821934);
            message = String.format(
                    context.getString(2131821933),
                    theme.getThemeId());
        } else {
            title = context.getString(2131821918);
            message = context.getString(
                    2131821916);
        }
        MessageDialogBuilder fragment = Dialogs.createLayoutDialog(
                title, message, 2131821034, 2131821917, requestCode);
        fragment.setCancelable(false);
        fragment.putSerializable("key_download_theme_info", theme);
        return fragment;
    }

}

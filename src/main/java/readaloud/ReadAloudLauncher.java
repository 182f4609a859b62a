/*
 * Checks that the read-aloud app is installed and signed like this app, and shows a Japanese
 * dialog when it is not. Otherwise it compresses and AES-encrypts the text and starts that app's
 * activity with it. Callers run tryLaunch or isReadAloudReady first and call launchReadAloud only
 * on true. Encryption runs on a background thread through AsyncRunner, and the intent is built and
 * started on the main thread.
 */
package readaloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class ReadAloudLauncher {
    // AES key shared with the read-aloud app (placeholder)
    private final static byte[] aesKey = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    };

    /**
     * The title is only tested for null or empty, which shows an error dialog and returns false;
     * otherwise the readiness check decides.
     */
    static boolean tryLaunch(Activity activity, SuggestInfo suggestInfo, String title) {
        if (TextUtils.isEmpty(title)) {
            showNoTextError(activity);
            return false;
        }

        return isReadAloudReady(activity, suggestInfo);
    }

    /**
     * The checks run in order: if no activity answers the read-aloud action, the install prompt is
     * shown; if the package is present but signed differently, a reinstall message is shown. The
     * result is true only when both pass.
     */
    static boolean isReadAloudReady(Activity activity, SuggestInfo suggestInfo) {
        if (!hasActivity(activity, "jp.co.weltalin.android.vassist.ACTION_READALOUD_ACTIVITY")) {
            showMarketDialog(activity, suggestInfo);
            return false;
        } else if (!hasMatchingSignature(activity, "jp.co.weltalin.android.vassist")) {
            showInstallError(activity);
            return false;
        } else {
            return true;
        }
    }

    static boolean hasMatchingSignature(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        // checkSignatures gives SIGNATURE_MATCH only when both packages are installed and share
        // signers; an unknown package yields another code, so the result is false.
        int compare = pm.checkSignatures(packageName, activity.getPackageName());
        return compare == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Encodes the text with the platform default charset, deflates it, then encrypts the
     * compressed bytes; the result is null when encryption throws.
     */
    private static byte[] encrypt(String url) {
        byte[] deflated = DeflateUtil.deflate(url.getBytes());
        String ivText = "9fndf73kav9mow4g";
        return aesEncrypt(deflated, aesKey, ivText);
    }

    private static Intent buildReadAloudIntent(
            final byte[] body,
            final String siteUrl,
            final int dataType,
            final String packageName) {
        Intent intent = new Intent();
        intent
                .setAction("jp.co.weltalin.android.vassist.ACTION_READALOUD_ACTIVITY")
                .putExtra("readaloud_mode", true)
                .putExtra("readaloud_body", body)
                .putExtra("readaloud_data_type", dataType)
                .putExtra("package_name", packageName)
        ;
        // readaloud_url is attached only for a URL whose scheme exists and is not https, such as
        // an http URL; https URLs, scheme-less strings and null leave it out.
        if (siteUrl != null) {
            Uri siteUri = Uri.parse(siteUrl);
            String siteScheme = siteUri.getScheme();
            if (siteScheme != null && !siteScheme.equals("https")) {
                intent.putExtra("readaloud_url", siteUrl);
            }
        }
        intent.setComponent(new ComponentName("jp.co.weltalin.android.vassist",
                "jp.co.weltalin.android.vassist.presentation.view.activity.ReadAloudActivity"));
        return intent;
    }

    private static byte[] aesEncrypt(byte[] input, byte[] key, String ivText) {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        // CBC needs a 16-byte IV; the string's default-charset bytes serve as it, and any other
        // length makes init throw, which ends in null here.
        IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
        try {
            Cipher cipher;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
            return cipher.doFinal(input);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalBlockSizeException | BadPaddingException e) {
            return null;
        }
    }

    static Drawable getDefaultIcon(Activity activity) {
        return getAppIcon(activity, activity.getPackageName());
    }

    /**
     * Null when packageName is not installed.
     */
    private static Drawable getAppIcon(Activity activity, String packageName) {
        PackageManager pm = activity.getPackageManager();
        try {
            return pm.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            logError("getAppIcon", e);
        }
        return null;
    }

    /**
     * Keeps the text after the last dot: a.b.c gives c, and a name without dots gives index -1 + 1
     * = 0, so it is returned whole.
     */
    static String getShortPackageName(Activity activity) {
        String packageName = activity.getPackageName();
        return packageName.substring(packageName.lastIndexOf(".") + 1);
    }

    /**
     * Inside the read-aloud app's own package, the package that started this activity is reported
     * instead; getCallingPackage is null unless the activity was started for a result, and then
     * the own package is kept. A null name becomes an empty string.
     */
    static String getCallerPackage(Activity activity) {
        String calleePackage = activity.getPackageName();
        if (calleePackage != null && calleePackage.equals("jp.co.weltalin.android.vassist")) {
            String callingPackage = activity.getCallingPackage();
            if (TextUtils.isEmpty(callingPackage)) {
                callingPackage = calleePackage;
            }
            calleePackage = callingPackage;
        }
        if (calleePackage == null) {
            return "";
        }
        return calleePackage;
    }

    static boolean hasActivity(Activity activity, String action) {
        PackageManager packageManager = activity.getPackageManager();
        // With flags 0, any activity matching the bare action counts as installed.
        List<ResolveInfo> list = packageManager.queryIntentActivities(new Intent(action), 0);
        return list.size() > 0;
    }

    private static void showMessageDialog(Activity activity, String message, String packageName) {
        // Not cancelable, so only the OK button, which has no listener and just dismisses, closes
        // it; the icon is that of packageName's app.
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setCancelable(false)
                .setIcon(getAppIcon(activity, packageName))
                .setTitle("読み上げ機能")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    private static void logError(String tag, Throwable t) {
    }

    static void showNoTextError(Activity activity) {
        showMessageDialog(activity, "読み上げ指定をしているテキストが認識できませんでした。", activity.getPackageName());
    }

    static void showInstallError(Activity activity) {
        showMessageDialog(activity, "「音声アシスト」が正常に起動できませんでした。\n" +
                "音声アシストを一度アンインストールし、再インストールしてください。", activity.getPackageName());
    }

    /**
     * Texts and icon come from suggestInfo, with this app's icon as fallback; the store referrer
     * is the last segment of this app's package name.
     */
    static void showMarketDialog(final Activity activity, SuggestInfo suggestInfo) {
        final String referrer = getShortPackageName(activity);
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb
                .setIcon(suggestInfo.icon != null ? suggestInfo.icon : getDefaultIcon(activity))
                .setTitle(suggestInfo.title)
                .setMessage(suggestInfo.message)
                .setPositiveButton(suggestInfo.positiveLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri googlePlayUri = Uri.parse(String.format("market://details?id=jp.co.weltalin.android.vassist&referrer=%s", referrer));
                        Intent intent = new Intent(Intent.ACTION_VIEW, googlePlayUri);
                        // When no handler takes the market URI, startActivity throws, and a plain
                        // message dialog is tried instead, with its own failure swallowed.
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            logError("cannot launch Google Play", e);
                            String message = "「Google Play」が正常に起動できませんでした。\n" +
                                    "お手数をお掛けしますが「Google Play」を起動し、「音声アシスト」をインストールしてください。";
                            try {
                                showMessageDialog(activity, message, activity.getPackageName());
                            } catch (Exception ex) {
                                logError("cannot show Error Dialog", ex);
                            }
                        }
                    }
                })
                .setNegativeButton(suggestInfo.negativeLabel, null)
                .setCancelable(false)
                .show();
    }

    /**
     * text is the payload that gets compressed and encrypted; url only decides the readaloud_url
     * extra; dataType and the caller package travel as extras.
     */
    static void launchReadAloud(final Activity activity, final String text, final String url, final int dataType) {
        AsyncRunner.execute(new AsyncRunner.Task() {
            byte[] data;

            @Override
            public boolean prepare() {
                // Runs off the main thread; prepare always reports true, so complete always runs
                // and checks data itself.
                data = encrypt(text);
                return true;
            }

            @Override
            public void complete() {
                if (data != null) {
                    try {
                        // getCallerPackage and startActivity run here on the main thread; a launch
                        // failure falls back to a message dialog.
                        Intent intent = buildReadAloudIntent(data, url, dataType, getCallerPackage(activity));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        logError("cannot Launch Vassist", e);
                        String message = "「Google Play」が正常に起動できませんでした。\n" +
                                "お手数をお掛けしますが「Google Play」を起動し、「音声アシスト」をインストールしてください。";
                        try {
                            showMessageDialog(activity, message, activity.getPackageName());
                        } catch (Exception ex) {
                            logError("cannot show Error Dialogue", ex);
                        }
                    }
                }
            }
        });
    }
}

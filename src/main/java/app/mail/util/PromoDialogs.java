/*
 * Builds two full-screen promotional dialogs and fills their banner image from a small on-disk
 * cache or a conditional HTTP download. Each show method wires its buttons and hands the dialog to
 * BannerLoader, whose start runs loadBanner on a TaskExecutor worker. The dialog itself appears
 * only once showBanner is posted back to the main thread, with or without an image. The time of
 * the last good fetch lives in the account config and is shared by both dialogs, the cache file
 * and the If-Modified-Since header.
 */
package app.mail.util;

import jp.co.weltalin.android.ymail.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import app.mail.AccountConfigHolder;
import app.request.TaskExecutor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class PromoDialogs {
    /**
     * Status 0 stands for any failure before a response code exists, and it counts as neither
     * success nor 304. Non-2xx codes, 304 included, return without reading a body. A failure while
     * reading keeps the 2xx code but leaves the body null.
     */
    private static HttpResult requestUrl(String url, long cachedTime) {
        HttpURLConnection connection;
        HttpResult result;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(1000);
            connection.setReadTimeout(1000);
            // A cachedTime of 0 or less sends an unconditional request, which is how a reset fetch
            // time forces a full download.
            if (cachedTime > 0) {
                connection.addRequestProperty("If-Modified-Since", formatHttpDate(cachedTime));
            }
            connection.connect();
            int responseCode = connection.getResponseCode();
            result = new HttpResult(responseCode);
            if (!result.isSuccess()) {
                return result;
            }
        } catch (Throwable ex) {
            return new HttpResult(0);
        }
        try (InputStream inputStream = connection.getInputStream()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
            byte[] bytes = new byte[8192];
            int bytesRead = inputStream.read(bytes);
            // read returns -1 at end of stream; the loop also stops on a 0-byte read.
            while (bytesRead > 0) {
                byteArrayOutputStream.write(bytes, 0, bytesRead);
                bytesRead = inputStream.read(bytes);
            }
            result.setBody(byteArrayOutputStream.toByteArray());
        } catch (Throwable ex) {
        }
        return result;
    }

    /**
     * The US locale keeps day and month names in English, and GMT matches the HTTP date form.
     * Example: 0 gives "Thu, 01 Jan 1970 00:00:00 GMT".
     */
    private static String formatHttpDate(long epochMillis) {
        DateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date(epochMillis));
    }

    private static class BannerLoader {
        private final File cacheFile;
        private final Dialog dialog;
        private final ImageView imageView;
        /**
         * 86,400,000 ms: a cached banner younger than this is shown without any network request.
         */
        private static final long dayMillis = TimeUnit.DAYS.toMillis(1);
        /**
         * 604,800,000 ms: past this age the fallback path shows no cached banner at all.
         */
        private static final long weekMillis = TimeUnit.DAYS.toMillis(7);

        BannerLoader(Dialog dialog, ImageView imageView) {
            this.dialog = dialog;
            this.imageView = imageView;
            Context context = dialog.getContext();
            this.cacheFile = new File(context.getCacheDir(), "ybrowser/cache");
        }

        private void resetFetchTime() {
            AccountConfigHolder.instance.getConfig().setYbrowserFetchTime(0L);
        }

        private Bitmap decodeFile(File file) {
            try {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            } catch (Throwable decoded) {
                return null;
            }
        }

        private Bitmap decodeBytes(byte[] data) {
            if (data == null) return null;
            try {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Throwable decoded) {
                return null;
            }
        }

        private long getLastFetchTime() {
            return AccountConfigHolder.instance.getConfig().getYbrowserFetchTime();
        }

        /**
         * Runs on the main thread. A finishing or destroyed owner skips the show, and with no
         * owner the dialog is shown anyway. A null bitmap leaves whatever image the layout sets.
         */
        private void showBanner(Bitmap bitmap) {
            Activity owner = dialog.getOwnerActivity();
            if (owner != null && (owner.isFinishing() || owner.isDestroyed())) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            dialog.show();
        }

        private void showOnUiThread(Bitmap bitmap) {
            TaskExecutor.postToMain(() -> showBanner(bitmap));
        }

        private void loadBanner() {
            // Without a cached image the stored fetch time is meaningless, so a full download is forced
            if (!cacheFile.exists()) resetFetchTime();
            long fetchTime = getLastFetchTime();
            long rateMillis = System.currentTimeMillis() - fetchTime;
            // rateMillis must be positive, so a stored time later than the clock goes to the
            // network. Example: fetched 3 hours ago with the file present shows the cache, while 2
            // days ago sends a conditional request.
            if (rateMillis > 0 && rateMillis < dayMillis) {
                if (loadFromCache()) return;
            }
            // The fetch time is read again because loadFromCache resets it to 0 after an
            // undecodable file, which turns this into an unconditional request.
            HttpResult result = PromoDialogs.fetchResource("https://static.example/images/banner/promo_mail.png", getLastFetchTime());
            if (result.isNotModified()) {
                // A 304 confirms the cached copy, so the time is refreshed first. loadFallback
                // then sees an age near 0 and shows the file even when it was over a week old.
                saveFetchTime();
                loadFallback();
                return;
            }
            byte[] body = result.getBody();
            if (!result.isSuccess() || body == null) {
                loadFallback();
                return;
            }
            Bitmap decoded = decodeBytes(body);
            showOnUiThread(decoded);
            // The dialog is posted before the cache is written. The fetch time moves forward only
            // when the bytes decoded and were written, so a failed write leaves the old time.
            if (decoded != null && saveToCache(body)) saveFetchTime();
        }

        private boolean loadFromCache() {
            Bitmap decoded = decodeFile(cacheFile);
            if (decoded != null) {
                showOnUiThread(decoded);
                return true;
            }
            // An unreadable or missing file is deleted and the time reset, so the next load
            // downloads afresh.
            try {
                cacheFile.delete();
            } catch (Throwable deleted) {
            }
            resetFetchTime();
            return false;
        }

        private void loadFallback() {
            // Example: a last fetch 10 days ago exceeds weekMillis, so the dialog shows without an
            // image even if a file exists. A reset time of 0 also lands here.
            long age = System.currentTimeMillis() - getLastFetchTime();
            if (age > weekMillis) {
                showOnUiThread(null);
                return;
            }
            if (loadFromCache()) return;
            showOnUiThread(null);
        }

        private void saveFetchTime() {
            AccountConfigHolder.instance.getConfig().setYbrowserFetchTime(System.currentTimeMillis());
        }

        private boolean saveToCache(byte[] bytes) {
            try {
                // Any exception, including a failed directory creation that surfaces when the
                // stream opens, returns false.
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                File dir = cacheFile.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                try (OutputStream output = new FileOutputStream(cacheFile)) {
                    output.write(bytes);
                }
                return true;
            } catch (Throwable thrown) {
                return false;
            }
        }

        void start() {
            TaskExecutor.execute(() -> loadBanner());
        }
    }

    private static class HttpResult {
        /**
         * Stays null unless a 2xx response body was read in full.
         */
        private byte[] body = null;
        private final int statusCode;

        HttpResult(int code) {
            this.statusCode = code;
        }

        byte[] getBody() {
            return body;
        }

        boolean isNotModified() {
            return statusCode == 304;
        }

        boolean isSuccess() {
            return statusCode >= 200 && statusCode < 300;
        }

        void setBody(byte[] value) {
            this.body = value;
        }
    }

    static HttpResult fetchResource(String url, long cachedTime) {
        return requestUrl(url, cachedTime);
    }

    private static void dismissDialog(Dialog dialog, View source) {
        dialog.dismiss();
    }

    private static void dismissAndOpenLink(Dialog dialog, Activity activity, View source) {
        dialog.dismiss();
        openUrl(activity, "https://app.adjust.com/1bq2lw22");
    }

    private static void onDontShowAgainChanged(CompoundButton compoundButton, boolean checked) {
        AccountConfigHolder.instance.getConfig().setYbrowserRecommended(checked);
    }

    private static void dismissAndOpenSource(Dialog dialog, Activity activity, String url, View source) {
        dialog.dismiss();
        BrowserLauncher.launchIntent(activity, url, null, -1);
    }

    private static void dismissAndOpenAd(Dialog dialog, Activity activity, View source) {
        dialog.dismiss();
        openUrl(activity, "https://app.adjust.com/1bq2lw22");
    }

    public static void showAdDialog(Activity activity) {
        // Inflating against the decor view with attachToRoot false gives the root its layout
        // params from that parent without attaching it.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_apps_cross_promo, decorView, false);
        Dialog promoDialog = new Dialog(activity);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = promoDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            // A transparent background lets only the inflated layout's own drawing show around the
            // content.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        promoDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.apps_cross_promo_close)
                .setOnClickListener((clickedView) -> dismissDialog(promoDialog, clickedView));
        dialogView.findViewById(R.id.cross_promotion_positive_button)
                .setOnClickListener((clickedView) -> dismissAndOpenLink(promoDialog, activity, clickedView));
        // The dialog isn't shown here; BannerLoader shows it after the banner lookup finishes.
        new BannerLoader(promoDialog, (ImageView) dialogView.findViewById(R.id.apps_cross_promo_image)).start();
    }

    static void showPromptDialog(Activity activity, String url) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View dialogView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_browser_promo, decorView, false);
        Dialog promoDialog = new Dialog(activity);
        promoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window dialogWindow = promoDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        promoDialog.setContentView(dialogView);
        CheckBox hideToggle = dialogView.findViewById(R.id.cross_promotion_hide_toggle);
        // Each change of the checkbox is written to the account config at once, before either
        // button is pressed.
        hideToggle.setOnCheckedChangeListener((compButton, isChecked) -> onDontShowAgainChanged(compButton, isChecked));
        dialogView.findViewById(R.id.cross_promotion_negative_button)
                .setOnClickListener((clickedView) -> dismissAndOpenSource(promoDialog, activity, url, clickedView));
        dialogView.findViewById(R.id.cross_promotion_positive_button)
                .setOnClickListener((clickedView) -> dismissAndOpenAd(promoDialog, activity, clickedView));
        new BannerLoader(promoDialog, (ImageView) dialogView.findViewById(R.id.apps_cross_promo_image)).start();
    }

    private static void openUrl(Context context, String url) {
        try {
            // When no app handles the VIEW intent, the exception is swallowed and nothing happens.
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
        }
    }
}

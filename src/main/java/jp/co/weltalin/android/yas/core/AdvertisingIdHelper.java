/*
 * Reads the device advertising ID and limit-ad-tracking flag from Google Play services into a
 * small holder without ever throwing. fetchAdvertisingInfo must run off the main thread. When it
 * is called on the main thread, or when the lookup fails, it returns a holder left at its
 * defaults: a null ID and tracking not limited.
 */
package jp.co.weltalin.android.yas.core;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.io.IOException;

class AdvertisingIdHelper {

    /**
     * 広告IDや計測のオプトアウトに関する情報を保有するクラスです。
     */
    static class AdvertisingInfo {
        /**
         * These defaults are what callers receive whenever the lookup is skipped or fails, so a
         * null ID means no advertising ID could be read.
         */
        private String id = null;
        private boolean limitAdTracking = false;

        void setId(String id) {
            this.id = id;
        }

        void setLimitAdTrackingEnabled(boolean limitAdTracking) {
            this.limitAdTracking = limitAdTracking;
        }

        /**
         * オプトアウトがONになっているかを取得します。
         * @return オプトアウトがONの場合はtrue、そうでない場合はfalseが返されます。
         */
        boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }

        /**
         * 広告IDを取得します。
         * @return 広告IDが返されます。
         */
        String getId() {
            return id;
        }
    }

    /**
     * 広告IDやオプトアウト状態を取得します。
     * メインスレッドからは呼べません。
     * @param context コンテキストオブジェクト
     * @return 広告IDとオプトアウト状態が返されます。
     * どのような状態の場合でも例外をスローすることなく戻り値を返します。
     */
    static AdvertisingInfo fetchAdvertisingInfo(Context context) {
        AdvertisingInfo info = new AdvertisingInfo();
        String errorMessage = "広告IDの取得に失敗しました。不明なエラーです。";

        // Comparing the current thread's looper with the main looper detects the UI thread; the
        // Play services lookup blocks, so the method returns the default holder here instead of
        // calling it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            YasLog.info("広告IDの取得に失敗しました。広告ID取得メソッドはメインスレッドからは呼べません。");
            return info;
        }

        AdvertisingIdClient.Info gpInfo = null;

        try {
            gpInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            errorMessage = "広告IDの取得に失敗しました。バージョンが古い可能性があります。";
            YasLog.info(errorMessage);
            YasLog.logException(e);
        } catch (GooglePlayServicesNotAvailableException e) {
            errorMessage = "広告IDの取得に失敗しました。必要なライブラリが存在しない可能性があります。";
            YasLog.info(errorMessage);
            YasLog.logException(e);
        } catch (Throwable t) {
            YasLog.info(errorMessage);
            YasLog.logException(t);
        }

        // gpInfo is still null after any caught failure, so the holder keeps its defaults and only
        // a successful lookup copies both values.
        if (gpInfo != null) {
            info.setId(gpInfo.getId());
            info.setLimitAdTrackingEnabled(gpInfo.isLimitAdTrackingEnabled());
        }
        return info;
    }
}

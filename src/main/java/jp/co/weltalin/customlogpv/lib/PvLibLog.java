package jp.co.weltalin.customlogpv.lib;

import android.util.Log;

/**
 * ログ出力を管理するクラス
 */
public class PvLibLog {

    /** ログタグ */
    private static final String TAG           = "YJPvLibrary";

    /** ログ出力失敗時の戻り値 */
    private static final int RESULT_ERROR     = -1;

    /** テストフラグ */
    private static       boolean mTestFlg     = false;

    /**
     * デバッグログ出力(Log.d)
     * @param msg ログメッセージ
     * @return 出力結果
     */
    public static int debug(String msg) {
        // Every public method routes through showLog, so the test-flag filter applies to all of
        // them; the one-argument forms pass a null throwable.
        return showLog(Log.DEBUG, msg, null);
    }

    /**
     * エラーログ出力(Log.e)
     * @param msg ログメッセージ
     * @return 出力結果
     */
    public static int error(String msg) {
        return showLog(Log.ERROR, msg, null);
    }

    /**
     * 情報ログ出力(Log.i)
     * @param msg ログメッセージ
     * @return 出力結果
     */
    public static int info(String msg) {
        return showLog(Log.INFO, msg, null);
    }

    /**
     * 詳細ログ出力(Log.v)
     * @param msg ログメッセージ
     * @return 出力結果
     */
    public static int verbose(String msg) {
        return showLog(Log.VERBOSE, msg, null);
    }

    /**
     * 警告ログ出力(Log.w)
     * @param msg ログメッセージ
     * @return 出力結果
     */
    public static int warn(String msg) {
        return showLog(Log.WARN, msg, null);
    }


    /**
     * デバッグログ出力(Log.d 例外付き)
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 出力結果
     */
    public static int debug(String msg, Throwable tr) {
        return showLog(Log.DEBUG, msg, tr);
    }

    /**
     * エラーログ出力(Log.e 例外付き)
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 出力結果
     */
    public static int error(String msg, Throwable tr) {
        return showLog(Log.ERROR, msg, tr);
    }

    /**
     * 情報ログ出力(Log.i 例外付き)
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 出力結果
     */
    public static int info(String msg, Throwable tr) {
        return showLog(Log.INFO, msg, tr);
    }

    /**
     * 詳細ログ出力(Log.v 例外付き)
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 出力結果
     */
    public static int verbose(String msg, Throwable tr) {
        return showLog(Log.VERBOSE, msg, tr);
    }

    /**
     * 警告ログ出力(Log.w 例外付き)
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 出力結果
     */
    public static int warn(String msg, Throwable tr) {
        return showLog(Log.WARN, msg, tr);
    }


    /**
     * テストフラグを取得する
     * @return テストフラグ
     */
    private static boolean getTestFlg() {
        // mTestFlg is static, so setTestFlg changes filtering for every caller in the process.
        return mTestFlg;
    }

    /**
     * テストフラグを設定する
     * @param flag フラグ状態(true:テスト用、false:製品用)
     */
    public static void setTestFlg(boolean flag) {

        // テストフラグを設定
        mTestFlg = flag;
    }

    /**
     * 指定されたログ種別のログを出力する
     * @param type ログ種別
     * @param msg ログメッセージ
     * @param tr 例外
     * @return 処理ステータス
     */
    private static int showLog(int type, String msg, Throwable tr) {

        // 製品用ではINFO未満のログを出力しない
        if (getTestFlg() == false && Log.INFO > type) {
            // Outside test mode DEBUG (3) and VERBOSE (2) are below INFO (4) in android.util.Log,
            // so they are dropped and -1 is returned.
            return RESULT_ERROR;
        }

        // Stays -1 only if no case matches; otherwise it holds the value returned by the Log call.
        int retVal = -1;

        // ログ種別からログ出力を行う
        switch (type) {
            case Log.DEBUG:
                retVal = Log.d(TAG, msg, tr);
                break;

            case Log.VERBOSE:
                retVal = Log.v(TAG, msg, tr);
                break;

            case Log.INFO:
                retVal = Log.i(TAG, msg, tr);
                break;

            case Log.WARN:
                retVal = Log.w(TAG, msg, tr);
                break;

            case Log.ERROR:
                retVal = Log.e(TAG, msg, tr);
                break;

            // A level outside these five, for example Log.ASSERT, logs nothing and returns -1, the
            // same value as a filtered call.
            default:
                String errorMsg = "Invalid Tag : " + type;
                retVal = RESULT_ERROR;
        }

        return retVal;
    }

}

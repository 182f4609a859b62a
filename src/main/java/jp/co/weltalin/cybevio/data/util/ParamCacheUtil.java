/*
 * Holds the latest state and nonce in process-wide static fields, and its synchronized accessors
 * lock on the class. The values are lost when the process ends.
 */
package jp.co.weltalin.cybevio.data.util;

/**
 * 一時利用提供用のキャッシュクラス。
 */
public final class ParamCacheUtil {

    //state, nonceのキャッシュ。
    private static String state, nonce;

    private ParamCacheUtil() {}

    public synchronized static String getState() {
        return state;
    }

    public synchronized static void setState(String state) {
        ParamCacheUtil.state = state;
    }

    public synchronized static String getNonce() {
        return nonce;
    }

    public synchronized static void setNonce(String nonce) {
        ParamCacheUtil.nonce = nonce;
    }
}

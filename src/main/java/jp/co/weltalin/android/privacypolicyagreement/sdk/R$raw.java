/*
 * Holds the Android resource ID of one raw resource as a constant.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk;

public final class R$raw {
    public static final int zpki_root = 2131755019;

    private R$raw() {
    }
}

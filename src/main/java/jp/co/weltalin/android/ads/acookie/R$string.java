/*
 * Holds one int identifier, app_name, behind a private constructor.
 */
package jp.co.weltalin.android.ads.acookie;

public final class R$string {
    private R$string() {}

    public static final int app_name = 2131820688;
}

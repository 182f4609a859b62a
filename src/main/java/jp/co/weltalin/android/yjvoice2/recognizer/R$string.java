/*
 * Holds a single integer resource identifier, app_name; the private constructor prevents
 * instances.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

public final class R$string {
    public static final int app_name = 2131820688;

    private R$string() {
    }
}

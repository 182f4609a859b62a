/*
 * Holds five layout identifiers, all set in the static block, with consecutive values in field
 * order and a private constructor.
 */
package jp.co.weltalin.android.appnativeemg;

public final class R$layout {
    private R$layout() {}

    public static final int appemg_activity_web;
    public static final int appemg_view_emg;
    public static final int appemg_view_emg1;
    public static final int appemg_view_emg2;
    public static final int appemg_view_emg3;

    static {
        appemg_activity_web = 2131492907;
        appemg_view_emg = 2131492908;
        appemg_view_emg1 = 2131492909;
        appemg_view_emg2 = 2131492910;
        appemg_view_emg3 = 2131492911;
    }
}

/*
 * Holds int identifiers for drawable names as static final fields, with a private constructor so
 * no instance is made. Values rise by one in field order, whether they are set inline or in the
 * static block.
 */
package jp.co.weltalin.android.appnativeemg;

public final class R$drawable {
    private R$drawable() {}

    public static final int appemg_bg_caption = 2131230816;
    /**
     * Blank final fields like this one must be assigned exactly once in the static block, or the
     * class will not compile.
     */
    public static final int appemg_bg_close;
    public static final int appemg_bg_close_light;
    public static final int appemg_bg_emg1;
    public static final int appemg_bg_emg1_title = 2131230820;
    public static final int appemg_bg_emg2_major;
    public static final int appemg_bg_emg2_normal;
    public static final int appemg_bg_emg2_title_major;
    public static final int appemg_bg_emg2_title_normal;
    public static final int appemg_bg_emg3;
    public static final int appemg_bg_emg3_title = 2131230826;
    public static final int appemg_ic_caution = 2131230827;
    public static final int appemg_ic_close = 2131230828;

    static {
        appemg_bg_close = 2131230817;
        appemg_bg_close_light = 2131230818;
        appemg_bg_emg1 = 2131230819;
        appemg_bg_emg2_major = 2131230821;
        appemg_bg_emg2_normal = 2131230822;
        appemg_bg_emg2_title_major = 2131230823;
        appemg_bg_emg2_title_normal = 2131230824;
        appemg_bg_emg3 = 2131230825;
    }
}
